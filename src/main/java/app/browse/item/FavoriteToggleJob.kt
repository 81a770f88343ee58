/*
 * A coroutine body that asks the server to set the item's favourite to the opposite of its local
 * value. On the main thread it then stores the server's value, swaps the heart icon and calls
 * onFavoriteChanged. If anything fails, an error is shown instead.
 */
package app.browse.item

import android.widget.ImageView
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Flips the favourite of the row's item on the server, then shows the server's answer on the
 * heart and tells the row's owner.
 */
class FavoriteToggleJob(
    private val browseItem: BrowseItem,
    private val item: Item?,
    private val holder: BrowseItem.BrowseItemHolder
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null item ends the job with no request.
        val item = item ?: return
        try {
            // The local flag is not changed here; it changes only once the server has answered.
            val updated = withTokenRefresh { it.setFavorite(item.information.itemId, SetFavoriteRequest(!item.favorite)) }
            withContext(Dispatchers.Main) {
                // Takes the server's value rather than the requested one, so the icon follows what
                // the server stored.
                item.favorite = updated.favorite
                holder.view.findViewById<ImageView>(R.id.ivFavorite)
                    .setImageResource(if (item.favorite) R.drawable.ic_icons_heart_active else R.drawable.ic_icons_heart_inactive)
                browseItem.onFavoriteChanged(item)
            }
        } catch (e: Exception) {
            // Shown on the main thread; the item and the icon keep their previous state.
            withContext(Dispatchers.Main) { AppUtils.showError(holder.view.context, e) }
        }
    }
}
