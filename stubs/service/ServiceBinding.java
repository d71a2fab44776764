// Stand-in for the library's service binding paired with a registry helper.
package service;

public final class ServiceBinding {
}
