/*
 * Lists the user's favourite items in a RecyclerView through a FastItemAdapter. The items are
 * fetched in a coroutine launched on the hosting context, which must be a CoroutineScope.
 * refreshList shows a progress bar, fetches the items, replaces every row, toggles an empty-state
 * text and tells a StoreStateListener host whether any favourite is available; a failure shows an
 * error instead. Each row is built with a callback that reruns refreshList, so a row can trigger a
 * full reload.
 */
package com.app.tgtg.activities.main.fragments.favorites

import com.app.tgtg.activities.itemview.ItemViewActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.browse.item.BrowseItem
import app.data.order.AuthStore
import app.data.order.StoreRepository
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.interfaces.StoreStateListener
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.response.Item
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import kotlinx.android.synthetic.main.item_list_view.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The favourites list. Each refresh asks the server and tells the host whether any favourite is
 * for sale; a heart turned off takes the row away.
 */
class ItemListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Holds the rows. It is attached to favoritesList in init, after the layout has been inflated
     * into this view.
     */
    private val adapter = FastItemAdapter<BrowseItem>()

    init {
        // Must run before the next lines, because favoritesList and the other synthetic views
        // exist only once item_list_view has been inflated into this FrameLayout.
        View.inflate(context, R.layout.item_list_view, this)
        favoritesList.layoutManager = LinearLayoutManager(context)
        favoritesList.adapter = adapter
        // A row opens the item screen; its answer (701) comes back through MainActivity.
        adapter.onClickListener = { _, _, row, _ ->
            val activity = context as Activity
            val intent = Intent(activity, ItemViewActivity::class.java)
            intent.putExtra("item_id", row.item?.information?.itemId)
            intent.putExtra("enter_from", "favorites")
            activity.startActivityForResult(intent, 701)
            true
        }
    }

    /**
     * The context is cast to CoroutineScope. A host that is not one throws ClassCastException
     * after the progress bar is already shown.
     */
    fun refreshList() {
        favoritesProgress.visibility = View.VISIBLE
        (context as CoroutineScope).launch {
            try {
                val favorites = fetchFavorites(context)
                // set replaces the whole list, so rows no longer returned by the server disappear.
                // Each BrowseItem keeps a lambda that reruns this method.
                adapter.set(favorites.map { BrowseItem(it) { refreshList() } })
                tvFavoritesEmpty.visibility = if (favorites.isEmpty()) View.VISIBLE else View.GONE
                (context as? StoreStateListener)?.onFavoritesForSaleChanged(favorites.any { AppUtils.isAvailable(it) })
            } catch (e: Exception) {
                // On failure the old rows stay, the empty text is left as it was and the host's
                // for-sale flag is not updated.
                AppUtils.showError(context, e)
            }
            // Runs after either path, because the catch does not rethrow.
            favoritesProgress.visibility = View.GONE
        }
    }

    companion object {
        /** The user's favourite items, nearest first. */
        suspend fun fetchFavorites(context: Context): List<Item> = withTokenRefresh {
            // The request carries the signed-in user's id and the stored location, with
            // favoritesOnly set. withTokenRefresh supplies the API as it.
            it.listItems(ListItemRequest(AuthStore.instance.getUserData().userId, StoreRepository.getInstance(context).getLatLngInfo(), favoritesOnly = true)).items
        }
    }
}
