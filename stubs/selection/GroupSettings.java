// Stand-in for the media library's selection settings and their value order.
package selection;

import chain.Order;

public final class GroupSettings {
    public static final Order ORDER = new Order(false);
}
