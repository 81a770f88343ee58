/*
 * Builds one bucket row of the discover list from an ItemBucket at construction. It picks the
 * title string from the bucket id, wires "see all" to BucketCache.open and feeds the bucket's
 * items to a horizontal BucketItemsAdapter. The adapter reports clicks through two
 * DiscoverItemConsumer instances tied to this view, and the two handler fields are assigned from
 * outside after construction.
 */
package app.client.core.ui.discover.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.ui.discover.browse.BucketCache
import app.client.core.ui.discover.model.DiscoverSource
import app.discover.view.BucketItemsAdapter
import com.app.tgtg.R
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.google.android.gms.common.util.BiConsumer
import unnamed.DiscoverItemConsumer

/**
 * One bucket row of the discover list: its title and a horizontal list of item cards. A tap on a
 * card goes to itemClickHandler with this row's adapter as source, the favourite button to
 * itemActionHandler; "see all" opens the whole bucket.
 */
class DiscoverItemsView(context: Context, bucket: ItemBucket) : LinearLayout(context) {

    /**
     * Not set here; stays null until assigned from outside.
     */
    @JvmField
    var itemClickHandler: BiConsumer<DiscoverItem, DiscoverSource>? = null

    @JvmField
    var itemActionHandler: Consumer<DiscoverItem>? = null

    /**
     * A field initializer declared above init, so it runs first and setBucket in init has an
     * adapter to fill.
     */
    @JvmField
    val source: BucketItemsAdapter =
        BucketItemsAdapter(bucket.isFavorite, DiscoverItemConsumer<Any>(0, this), DiscoverItemConsumer<Any>(1, this))

    init {
        orientation = VERTICAL
        inflate(context, R.layout.discover_items_view, this)
        // Any other id, including null, falls back to the nearby title.
        val title = when (bucket.bucketId) {
            "FAVORITES" -> R.string.discover_bucket_favorites
            "BAKED_GOODS" -> R.string.discover_bucket_baked_goods
            "MEALS" -> R.string.discover_bucket_meals
            "GROCERIES" -> R.string.discover_bucket_groceries
            else -> R.string.discover_bucket_nearby
        }
        findViewById<TextView>(R.id.bucketTitle).setText(title)
        // The cast requires this view to be created with an Activity context. A null bucket id is
        // passed on as an empty string.
        findViewById<View>(R.id.seeAll).setOnClickListener { BucketCache.open(context as Activity, bucket.bucketId.orEmpty(), bucket) }
        source.setBucket(bucketItems = bucket.items, bucketId = bucket.bucketId)
        findViewById<RecyclerView>(R.id.bucketItems).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = source
        }
    }
}
