/*
 * Shows one discover bucket as a vertical list, reading the bucket from BucketCache by the
 * "bucket_id" intent extra. Supermarket buckets become StoreItem rows and other buckets become
 * BrowseItem rows, plus headers. If the cached bucket does not match or has the wrong type, an
 * error toast shows and the screen closes. Row clicks open item details or a store preview sheet,
 * but only with network. Impressions of visible BrowseItem rows go to ItemImpressionTracker after
 * the first layout, on scrolls of more than 10 pixels and on resume; reloadPending carries a
 * resume-time report over to the next layout pass.
 */
package com.app.tgtg.activities.tabdiscover.browsebuckets

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browse.item.BrowseItem
import app.client.core.ui.discover.bucket.type.BucketType
import app.client.core.ui.discover.browse.BrowseHeader
import app.client.core.ui.discover.browse.BucketCache
import app.client.core.ui.discover.browse.FavoriteChangeListener
import app.client.core.ui.discover.browse.StoreItem
import app.client.core.tracking.analytics.DetailMode
import app.client.core.tracking.analytics.ItemImpressionTracker
import app.navigation.base.BaseMarginActivity
import app.extensions.setOnClick as onClick
import app.client.core.recycler.ItemClickListener
import app.store.preview.StorePreviewBottomSheet
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.customview.MessageBarView
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.discover.response.ItemSupermarketBucket
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.util.ScrollBehavior
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.discover_browse_buckets.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class BrowseBuckets : BaseMarginActivity() {
    private var adapter = FastItemAdapter<AbstractItem<*>>()
    /**
     * Filled only for supermarket buckets. It is read again when rows are built, so it must be set
     * before the adapter is filled.
     */
    private var stores: ArrayList<StoreInformation>? = null
    private lateinit var messageBar: MessageBarView
    private var bucketId: String? = ""
    /**
     * Tells onLayoutCompleted to report impressions once the list has visible rows. It is cleared
     * after that report and set again by onResume when nothing is laid out yet.
     */
    private var reloadPending = true
    /**
     * Filled only for non-supermarket buckets, from the cached ItemBucket.
     */
    private var items: ArrayList<Item>? = null

    /**
     * The error path in onCreate also calls this, so a failed load leaves with the same slide
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        AppUtils.setStatusBarColor(window,this,  R.color.background_beige)
        setContentView(R.layout.discover_browse_buckets)
        // A missing extra leaves bucketId null, which skips the whole block and falls through to
        // the error toast.
        bucketId = intent.getStringExtra("bucket_id")
        bucketId?.let {
            AnalyticsTracker.track(AnalyticsEvent.SCREEN_DISCOVER_BUCKET, "Type", it)
            // Holds whichever of stores or items was just assigned, and serves only as the null
            // check that decides between building the screen and the error path.
            val list: ArrayList<*>? =
                if (it == "Supermarket") {
                    // The cache is used only when its bucketId contains this id. Otherwise, or if
                    // the cast fails, this is null and the screen shows the error toast and
                    // closes.
                    stores = ((if (BucketCache.bucketId.contains(it)) BucketCache.bucket else null) as? ItemSupermarketBucket)?.stores as? ArrayList<StoreInformation>
                    stores
                } else {
                    items = ((if (BucketCache.bucketId.contains(it)) BucketCache.bucket else null) as? ItemBucket)?.items as? ArrayList<Item>
                    items
                }

            if (list != null) {
                ivToolbarBack.onClick {
                    onBackPressed()
                }

                tvToolbarTitle.text = getString(BucketType.titleRes(it))

                rvView.adapter = adapter
                adapter.itemAdapter.add(ArrayList<AbstractItem<*>>().apply {
                    // Each header is added after its rows at index 0, so it ends up first in the
                    // list.
                    if (it.contains("Supermarket")) {
                        stores?.takeIf { it.isNotEmpty() }?.forEach {
                            add(StoreItem(it))
                        }

                        BucketType.headerValue(it)?.let {
                            add(0, BrowseHeader(it))
                        }

                    } else {
                        items?.takeIf { it.isNotEmpty() }?.forEach {
                            add(
                                BrowseItem(it, FavoriteChangeListener(this@BrowseBuckets))
                            )
                        }

                        BucketType.headerValue(it)?.let {
                            add(0, BrowseHeader(it))
                        }

                        // Puts the favorite tip at most four rows down. With a header and six
                        // items (seven rows) it lands at index 4, after the header and three
                        // items. With a header and two items it is appended at the end.
                        add(
                            Math.min(4, size),
                            BrowseHeader(
                                title = R.string.item_list_favorite_quicktip,
                                icon = R.drawable.ic_favorite_quicktip
                            )
                        )
                    }
                })
                // The network check runs before any row type is handled, so an offline click only
                // shows a toast.
                adapter.onClickListener  = ItemClickListener { _, _, clickedItem, _ ->
                        if (AppUtils.isNetworkAvailable(this@BrowseBuckets)) {
                            when (clickedItem) {
                                is BrowseItem -> {
                                    // The non-null assertion throws if the clicked item has no
                                    // information or itemId.
                                    val itemId = clickedItem.item?.information?.itemId!!
                                    val intent = Intent(this, ItemViewActivity::class.java)
                                    intent.putExtra("item_id", itemId)
                                    intent.putExtra("enter_from", "discover")
                                    intent.putExtra("bucketId", null as String?)
                                    startActivityForResult(intent, 701)
                                    overridePendingTransition(
                                        R.anim.slide_in_from_right_to_left,
                                        R.anim.slide_out_from_right_to_left
                                    )
                                }
                                is StoreItem -> {
                                    // bucketId is non-null here, because the listener is only
                                    // installed inside the bucketId let block.
                                    StorePreviewBottomSheet(
                                        this,
                                        bucketId!!,
                                        clickedItem.store!!,
                                        CoroutineScope(Dispatchers.IO)
                                    ).show()
                                }
                            }
                        } else {
                            Toast.makeText(
                                this,
                                R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                // Default layout params are overridden so each row fills the list width and wraps
                // its height.
                rvView.layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {
                    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    override fun onLayoutCompleted(state: RecyclerView.State?) {
                        super.onLayoutCompleted(state)

                        // reloadPending starts true and is set again by onResume. Reporting then
                        // waits for a layout pass where the last visible position is non-negative and last - first + 1
                        // is positive, and runs once.
                        if (reloadPending) {
                            // A negative last position means nothing is laid out yet, so reporting
                            // waits for a later pass.
                            if (findLastVisibleItemPosition() >= 0) {
                                if (findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1 > 0) {
                                    reloadPending = false
                                    reportVisibleItems()
                                }
                            }
                        }
                    }
                }
                rvView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Scrolls of 10 pixels or less in either direction report nothing. Larger
                        // ones report every visible row again.
                        if (dy < -10 || dy > 10) {
                            reportVisibleItems()
                        }
                    }
                })

                ((toolbarBucket.parent as ConstraintLayout).layoutParams as CoordinatorLayout.LayoutParams).setBehavior(ScrollBehavior(toolbarBucket, bottomView))

                // Each inset emission adds the top inset and a 56 dp offset to the list's current
                // top padding, and sets the bottom padding to the bottom inset. The subscription
                // is handed to addDisposable.
                marginEmitter.subscribe {
                    rvView.setPadding(
                        rvView.paddingLeft,
                        rvView.paddingTop + it.topInset + AppUtils.dpToPx(56),
                        rvView.paddingRight,
                        it.bottomInset
                    )
                }.let {
                    addDisposable(it)
                }
                applyMarginsToViews(toolbarBucket, rvView)
                messageBar = findViewById(R.id.message_bar)

                // Returning here skips the error toast below, which only runs when bucketId is
                // null or the cached bucket gave no list.
                return
            }
        }

        Toast.makeText(this, getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT).show()
        onBackPressed()
    }

    companion object {

        /**
         * Passed unchanged as a fixed argument to every trackImpression call.
         */
        const val defaultPosition = 0
    }

    /**
     * The tracker's reported ids are cleared first. If rows are already laid out, they are
     * reported at once. Otherwise the report waits for the next onLayoutCompleted.
     */
    override fun onResume() {
        super.onResume()
        (ItemImpressionTracker.get(this) as ItemImpressionTracker).reportedItemIds.clear()
        if ((rvView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > -1) {
            reportVisibleItems()
        } else {
            reloadPending = true
        }
    }

    /**
     * Walks every position from the first to the last visible one, inclusive. For example, first 2
     * and last 5 gives positions 2, 3, 4 and 5.
     */
    private fun reportVisibleItems() {
        val layoutManager = rvView.layoutManager as LinearLayoutManager
        var position = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Both ends must be real positions in order, otherwise the loop could run past the visible
        // range.
        if (position != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION && position <= lastVisible) {
            while (true) {
                val browseItem = adapter.getItem(position)
                val view = layoutManager.findViewByPosition(position)
                // Header and StoreItem rows are skipped, and so are positions with no attached
                // view. Only BrowseItem rows with an item are tracked.
                if (view != null && browseItem is BrowseItem && browseItem.item != null) {
                    ItemImpressionTracker.get(this).trackImpression(
                        browseItem.item,
                        view,
                        DetailMode.BUCKET,
                        defaultPosition,
                        position,
                        bucketId
                    )
                }
                // The exit test comes after the tracking call, so the last visible row is also
                // tracked.
                if (position == lastVisible)
                    break

                position++
            }
        }
    }
}
