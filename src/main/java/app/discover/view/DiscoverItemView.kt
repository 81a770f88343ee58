/*
 * Inflates the item card layout into itself at construction and fills its texts whenever item is
 * assigned. The favourite button calls favoriteOnClickListener, which BucketItemsAdapter sets for
 * each bound item. The item setter only changes that button's label.
 */
package app.discover.view

import android.content.Context
import android.widget.TextView
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.response.Item

// An item card of a bucket row: store, bag, bags left and the favourite button.
class DiscoverItemView(context: Context) : DiscoverRowView(context, null, 0) {

    /**
     * Each assignment rewrites all four texts from the new value, which must be an Item for the
     * cast to hold.
     */
    override var item: DiscoverItem? = null
        set(value) {
            field = value
            val item = value as Item
            findViewById<TextView>(R.id.storeName).text = item.store.storeNameAndBranch
            findViewById<TextView>(R.id.itemName).text = item.information.name
            findViewById<TextView>(R.id.itemsLeft).text = AppUtils.getLeftState(context, item, false)
            findViewById<TextView>(R.id.favoriteButton).setText(
                if (item.favorite) R.string.discover_favorite_on else R.string.discover_favorite_off
            )
        }

    /**
     * Inflation must come first, because the lookups here and in the item setter need the layout.
     * The click lambda reads favoriteOnClickListener at click time, so a listener set later still
     * applies.
     */
    init {
        inflate(context, R.layout.discover_item_view, this)
        itemContainer = findViewById(R.id.clContainer)
        resizeItemContainer()
        findViewById<TextView>(R.id.favoriteButton).setOnClickListener { favoriteOnClickListener?.invoke() }
    }
}
