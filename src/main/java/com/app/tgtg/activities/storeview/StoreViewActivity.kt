/*
 * Shows one store and its bags. onCreate sets up the list, shows a loading overlay and runs
 * StoreLoadCoroutine, handing it this activity, the store id, the name passed in and false. The
 * public members (storeTitle, canceller, loading, setStoreInformation, makeStoreTitleActionBar)
 * can be set or called from outside the class, such as by that loader. setStoreInformation fills
 * the header and orders the bags, available first.
 */
package com.app.tgtg.activities.storeview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.base.BaseMarginActivity
import app.store.preview.StoreInfoViewModel
import app.store.preview.StoreLoadCoroutine
import app.store.preview.StorePreviewAdapter
import app.util.AppUtils
import app.util.PriceFormatter
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.views.LoadingOverlay
import kotlinx.coroutines.launch

/**
 * The store page: the store given as "store" (or only its "store_id") is fetched again by
 * StoreLoadCoroutine and shown with its bags, available ones first.
 */
class StoreViewActivity : BaseMarginActivity() {

    /**
     * Scoped to the activity, so it survives configuration changes.
     */
    val viewModel: StoreInfoViewModel by viewModels()

    /**
     * Setting the title also writes the toolbar text. It must not be set before setContentView, or
     * findViewById returns null.
     */
    var storeTitle: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvToolbarTitle).text = value
        }

    /**
     * Holds the overlay shown at start; it is public, so other code can dismiss it once loading
     * ends.
     */
    var canceller: LoadingOverlay? = null

    /**
     * Set to true just before the load starts.
     */
    var loading = false

    private val adapter = StorePreviewAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_view)
        val store = intent.getParcelableExtra<StoreInformation>("store")
        findViewById<View>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rvItemList).apply {
            layoutManager = LinearLayoutManager(this@StoreViewActivity)
            adapter = this@StoreViewActivity.adapter
        }
        applyWindowInsets()

        // The flag and the overlay are set before the launch, so they are in place when the loader
        // first runs.
        loading = true
        canceller = LoadingOverlay(this).apply { show(null) }
        launch {
            // The id comes from the parcelled store, else from the "store_id" extra, else it is
            // empty. The name falls back to empty, which makeStoreTitleActionBar then replaces
            // with the fetched name.
            StoreLoadCoroutine(this@StoreViewActivity, store?.store_id ?: intent.getStringExtra("store_id").orEmpty(), store?.storeName.orEmpty(), false)()
        }
    }

    // The fetched name, else the one the opener passed.
    fun makeStoreTitleActionBar(store: StoreInformation, storeName: String): String =
        if (store.storeName.isNullOrEmpty()) storeName else store.storeName!!

    fun setStoreInformation(store: StoreInformation) {
        AppUtils.loadImage(this, store.logoPicture.currentUrl, findViewById<ImageView>(R.id.ivStoreLogo))
        findViewById<TextView>(R.id.storeName).text = store.storeName
        findViewById<TextView>(R.id.branchName).text = store.branch
        findViewById<TextView>(R.id.distance).text = PriceFormatter.formatDistance(store.distance)
        // Joins only the parts that are present: a street and a city give "street, city", and a
        // street alone gives just the street. With no address the text is null, so the view shows
        // nothing.
        findViewById<TextView>(R.id.storeAddress).text = store.storeLocation?.address?.let { listOfNotNull(it.streetAddress, it.city).joinToString(", ") }

        // Sold-out bags go after the available ones, under their own header.
        val soldOut = store.items.filter { !AppUtils.isAvailable(it) }
        adapter.items.clear()
        adapter.items.addAll(store.items.filter { AppUtils.isAvailable(it) })
        // Computed after the available bags are added and before the sold-out ones. With 3
        // available and 2 sold out it is 3, the index of the first sold-out row; with none sold
        // out it is -1.
        adapter.soldOutPosition = if (soldOut.isEmpty()) -1 else adapter.items.size
        adapter.items.addAll(soldOut)
        // The whole list was replaced, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called right after super, which finishes the activity, so the slide replaces the default
        // exit animation.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }
}
