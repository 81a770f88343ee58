/*
 * Forwards a tapped DiscoverItem from a DiscoverItemsView to one of that view's handlers. Variant
 * 0 passes the item, together with the view's source, to the click handler. Variant 1 passes the
 * item alone to the action handler, and other variants throw NullPointerException.
 */
package unnamed;

import androidx.core.util.Consumer;

import app.client.core.ui.discover.model.DiscoverSource;
import app.client.core.ui.discover.views.DiscoverItemsView;

import com.app.tgtg.activities.tabdiscover.model.DiscoverItem;
import com.google.android.gms.common.util.BiConsumer;

public final class DiscoverItemConsumer<T> implements Consumer {
    public final int variant;
    public final Object target;

    public DiscoverItemConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i == 0) {
            // accept takes Object, so an argument that is not a DiscoverItem fails here with
            // ClassCastException.
            DiscoverItem item = (DiscoverItem) t;
            BiConsumer<DiscoverItem, DiscoverSource> clickHandler = ((DiscoverItemsView) this.target).itemClickHandler;
            // The handler and the source are read from the view when the tap happens, so later
            // changes to either are picked up.
            clickHandler.accept(item, ((DiscoverItemsView) this.target).source);
        } else if (i == 1) {
            DiscoverItem item = (DiscoverItem) t;
            Consumer<DiscoverItem> actionHandler = ((DiscoverItemsView) this.target).itemActionHandler;
            actionHandler.accept(item);
        } else {
            throw null;
        }
    }
}
