// Stand-in for the library's entry store held by a helper of type 2.
package store;

public final class EntryStore {
}
