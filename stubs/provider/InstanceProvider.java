// Stand-in for the injection library's provider.
package provider;

public interface InstanceProvider {
    Object get();
}
