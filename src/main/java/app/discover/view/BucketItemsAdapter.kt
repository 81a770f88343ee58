/*
 * Holds one bucket's items and binds each one to a DiscoverItemView, passing taps on the card and
 * on its favourite button to the two callbacks given at construction. setBucket replaces the list
 * and id wholesale and redraws every row. The view type then depends only on whether the list is
 * empty.
 */
package app.discover.view

import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.client.core.ui.discover.model.DiscoverSource
import app.data.order.FilterSettings
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

/**
 * The item cards of one bucket row. An empty favourites row shows EmptyFavoriteView instead.
 */
class BucketItemsAdapter(
    private val isFavorite: Boolean,
    private val onItemClick: Consumer<in DiscoverItem>,
    private val onFavoriteClick: Consumer<in DiscoverItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DiscoverSource {

    val items: MutableList<Item> = ArrayList()
    /**
     * Read when an item is opened from this row, and empty until setBucket supplies an id.
     */
    var bucketId: String = ""
    val filter = FilterSettings.load()

    /**
     * A null list becomes empty and a null id becomes "". The whole list is redrawn rather than
     * diffed.
     */
    fun setBucket(bucketItems: List<Item>?, bucketId: String?) {
        items.clear()
        items.addAll(bucketItems.orEmpty())
        this.bucketId = bucketId ?: ""
        notifyDataSetChanged()
    }

    /**
     * Example: a favourites row with 0 items gives 1 row, the placeholder. A non-favourite row
     * with 0 items gives 0 rows, so it never creates type 1.
     */
    override fun getItemCount(): Int = if (isFavorite && items.isEmpty()) 1 else items.size

    /**
     * Emptiness decides the type, not the position, so while items exist every row is type 0.
     */
    override fun getItemViewType(position: Int): Int = if (items.isEmpty()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) EmptyFavoriteView(parent.context) else DiscoverItemView(parent.context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder is not a DiscoverItemView, so binding stops here and never indexes an
        // empty list.
        val view = holder.itemView as? DiscoverItemView ?: return
        val item = items[position]
        view.item = item
        view.setOnClickListener { onItemClick.accept(item) }
        view.favoriteOnClickListener = { onFavoriteClick.accept(item) }
    }
}
