// Stand-in for the media library's immutable string-keyed value map, compared by its entries.
package player;

import java.util.Collections;
import java.util.Map;

public final class ValueMap {
    public static final ValueMap EMPTY = new ValueMap(Collections.emptyMap());
    public Map values;

    public ValueMap(Map values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueMap && values.equals(((ValueMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
