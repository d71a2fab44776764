// Stand-in for a compat library's listener interface, with none of its members called here.
package compat;

public interface CompatListener {
}
