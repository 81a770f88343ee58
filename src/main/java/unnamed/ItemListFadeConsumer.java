/*
 * Runs when an animation of the item list in BrowseMapFragment ends. Variant 0 completes a hide:
 * it takes the list out of the layout, resets its alpha, clears the listAnimating flag and sets
 * itemListHidden to true in the view model. Variant 1 delegates to onListAnimationEnd, and other
 * variants throw NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.client.core.ui.browse.map.fragments.items.BrowseMapFragment;

import com.app.tgtg.R;

public final class ItemListFadeConsumer<T> implements Consumer {
    public final int variant;
    public final Object target;

    public ItemListFadeConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                ((BrowseMapFragment) this.target).onListAnimationEnd();
                return;
            }
            throw null;
        }
        RecyclerView recyclerView = (RecyclerView) ((BrowseMapFragment) this.target).findCachedView(R.id.itemList);
        // The list view may be absent, so it is null-checked.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            // Alpha goes back to 1 after hiding, so the list is opaque when shown
            // again.
            recyclerView.setAlpha(1.0f);
        }
        BrowseMapFragment browseMapFragment = (BrowseMapFragment) this.target;
        // listAnimating is cleared before itemListHidden changes, so observers notified by
        // setValue already see the animation as finished. setValue must run on the main thread.
        browseMapFragment.listAnimating = false;
        browseMapFragment.getViewModel().itemListHidden.setValue(Boolean.TRUE);
    }
}
