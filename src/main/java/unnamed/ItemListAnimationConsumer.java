/*
 * Consumers for the item list of the Huawei browse map fragment, picked by actionId. Action 0
 * makes the list visible but fully transparent. Action 1 marks the list as hidden in the
 * fragment's view model. The consumed value is ignored.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.ui.main.browse.map.huawei.BrowseMapHuaweiFragment;

import com.app.tgtg.R;

import kotlin.jvm.internal.Intrinsics;

public final class ItemListAnimationConsumer<T> implements Consumer {

    public final int actionId;
    public final Object listener;

    public ItemListAnimationConsumer(int actionId, Object listener) {
        this.actionId = actionId;
        this.listener = listener;
    }

    @Override
    public final void accept(Object obj) {
        int i = actionId;
        if (i == 0) {
            // findCachedViewById must find the RecyclerView, or the following null check throws.
            ViewGroup itemList = (RecyclerView) ((BrowseMapHuaweiFragment.ItemAnimationListener) this.listener).fragment.findCachedViewById(R.id.itemList);
            Intrinsics.checkNotNullExpressionValue(itemList, "itemList");
            // Alpha is set to 0 before the list becomes visible, so it never shows for a frame at
            // full opacity.
            itemList.setAlpha(0.0f);
            itemList.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            BrowseMapHuaweiFragment browseMapHuaweiFragment = ((BrowseMapHuaweiFragment.ItemAnimationListener) this.listener).fragment;
            // LiveData.setValue must run on the main thread.
            browseMapHuaweiFragment.getViewModel().itemListVisibility.setValue(Boolean.FALSE);
        } else {
            throw null;
        }
    }
}
