// Stand-in for the bundled library's feature descriptor.
package feature;

public final class Feature {
}
