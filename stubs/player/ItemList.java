// Stand-in for the media library's immutable list.
package player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ItemList {
    public final List items;

    /**
     * Null items are kept here, unlike ImmutableList, which throws on them.
     */
    public ItemList(List items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    public ItemList(Object[] items) {
        this(Arrays.asList(items));
    }
}
