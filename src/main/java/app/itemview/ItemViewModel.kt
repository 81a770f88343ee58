/*
 * Wraps two server calls for the item page, each through withTokenRefresh.
 */
package app.itemview

import app.data.order.AuthStore
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.store.requests.StoreRequest

/** The item page's data: the item from the server and its favourite state. */
class ItemViewModel(val activity: ItemViewActivity, val isTaskRoot: Boolean) {

    /**
     * The request carries just the current user's id, and the itemId is passed on as given, null
     * included.
     */
    suspend fun getItem(itemId: String?): Item =
        withTokenRefresh { it.getItem(itemId, StoreRequest(AuthStore.instance.currentUser().userId)) }

    /**
     * Returns the server's copy of the item. The presenter keeps its favorite flag as the result.
     */
    suspend fun setFavorite(item: Item, favorite: Boolean): Item =
        withTokenRefresh { it.setFavorite(item.information.itemId, SetFavoriteRequest(favorite)) }
}
