/*
 * Runs when an animation of the item list in BrowseMapGoogleFragment ends. Variant 0 completes a
 * hide: it takes the list out of the layout, resets its alpha, clears listAnimating and sets
 * itemListHidden to true. Variant 1 delegates to onItemListAnimationEnd, and other variants throw
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.client.core.ui.browse.map.fragments.items.BrowseMapGoogleFragment;

import com.app.tgtg.R;

public final class ItemListHideConsumer<T> implements Consumer {
    public final int variant;
    public final Object target;

    public ItemListHideConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                ((BrowseMapGoogleFragment) this.target).onItemListAnimationEnd();
                return;
            }
            throw null;
        }
        RecyclerView recyclerView = (RecyclerView) ((BrowseMapGoogleFragment) this.target).findCachedView(R.id.itemList);
        // The list view may be absent, so it is null-checked.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            // Alpha goes back to 1 after hiding, so the next show starts opaque.
            recyclerView.setAlpha(1.0f);
        }
        BrowseMapGoogleFragment browseMapGoogleFragment = (BrowseMapGoogleFragment) this.target;
        browseMapGoogleFragment.listAnimating = false;
        // The view model is read here as a field, not through a getter. setValue updates
        // itemListHidden synchronously and must be called on the main thread.
        browseMapGoogleFragment.viewModel.itemListHidden.setValue(Boolean.TRUE);
    }
}
