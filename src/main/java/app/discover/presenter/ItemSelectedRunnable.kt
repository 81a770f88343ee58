/*
 * Refreshes one item after its detail screen is left. On the presenter's scope it fetches an
 * update from the model and applies it to the item. It then updates or removes that item's row in
 * the bucket adapter according to the adapter's filter, and finally reloads the favorite bucket
 * into the presenter's cached bucket and adapter. Any failure is swallowed.
 */
package app.discover.presenter

import app.discover.view.BucketItemsAdapter
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.coroutines.launch

internal class ItemSelectedRunnable(
    private val presenter: DiscoverPresenterImpl,
    private val item: DiscoverItem,
    private val adapter: BucketItemsAdapter
) : Runnable {
    override fun run() {
        presenter.scope.launch {
            try {
                val item = item as Item
                val update = presenter.model.updateItem(item)
                item.refresh(update)

                // Keep the item in place if it still passes the adapter's filter, else drop it.
                val index = adapter.items.indexOf(item)
                if (adapter.filter.matches(item)) {
                    adapter.notifyItemChanged(index)
                } else {
                    // index was taken before removal, so notifyItemRemoved gets the row the item
                    // occupied.
                    adapter.items.remove(item)
                    adapter.notifyItemRemoved(index)
                }

                val updateFavoriteBucket = presenter.model.fetchFavoriteBucket()
                if (updateFavoriteBucket != null) {
                    presenter.favoriteBucket?.items = updateFavoriteBucket.items
                    presenter.favoriteAdapter?.setBucket(
                        bucketItems = updateFavoriteBucket.items,
                        bucketId = updateFavoriteBucket.bucketId
                    )
                }
            } catch (ignore: Throwable) {

            }
        }
    }
}
