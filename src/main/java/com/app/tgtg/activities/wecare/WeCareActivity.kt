/*
 * Shows a paged list of WeCare items in a RecyclerView and opens a store screen when one is
 * tapped. Pages are requested through loadItems, which launches a LoadItemsBlock coroutine.
 * Results arrive through the view model's items LiveData, whose observer appends them to the
 * adapter, and failures arrive through its error LiveData. The page counter is shared by the first
 * load, by pull-to-refresh, which resets it, and by the scroll listener, which bumps it as the end
 * nears. An explanatory popup opens on its own while the per-user dismissed flag is false;
 * otherwise a read-more banner is shown that reopens it.
 */
package com.app.tgtg.activities.wecare

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.dialogs.AlertDialogBuilder
import app.navigation.base.BaseMarginActivity
import app.extensions.setOnClick as onClick
import app.core.common.ui.wecare.LoadItemsBlock
import app.core.common.ui.wecare.WeCarePopupListener
import app.core.common.ui.wecare.WeCareViewModel
import app.core.common.ui.wecare.list.WeCareAdapter
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.android.synthetic.main.wecare_view.*
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class WeCareActivity : BaseMarginActivity() {
    private val viewModel: WeCareViewModel by viewModels()
    lateinit var adapter: WeCareAdapter
    /**
     * Holds the last requested page index. Refresh resets it to defaultPage, and the scroll
     * listener increments it before each further request.
     */
    var page = 0;
    var layoutManager: LinearLayoutManager? = null
    var lastLocation: LatLngInfo? = null
    lateinit var onScrollListener: RecyclerView.OnScrollListener


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The preference key is prefixed with the userId, so the dismissed state is kept
        // separately for each user on the device.
        if (!AppPreferences.usersettings.getBoolean(AuthStore.instance.getUser().userId + "_wecarepopupdismissed", false)) {
            readMoreBanner.visibility = View.GONE
            // The popup opens after one second. showPopup checks isFinishing, so a screen closed
            // within that second shows no dialog.
            Handler().postDelayed({
                showPopup(this)
            }, 1000)
        } else {
            readMoreBanner.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wecare_view)
        tvToolbarTitle.text = getString(R.string.wecare_list_title)
        adapter = WeCareAdapter()
        adapter.footerVisible = false

        // generateDefaultLayoutParams is overridden so child views default to full width and wrap
        // their height.
        layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        itemList.layoutManager = layoutManager
        itemList.adapter = adapter

        val itemsObserver = Observer<List<Item>> { items ->
            if (items.isNotEmpty()) {
                // New rows go after the existing ones. For example, with 20 rows shown and 10
                // arriving, positions 20 to 29 are reported as inserted.
                val lastPosition = adapter.items.size
                adapter.items.addAll(items)
                adapter.notifyItemRangeInserted(lastPosition, items.size)
            } else if (adapter.footerVisible) {
                adapter.footerVisible = false
                adapter.notifyItemChanged(adapter.items.size)
            }

            // Any reply, full or empty, ends the loading state and shows the list.
            tgtgLoadingView.visibility = View.GONE
            itemList.visibility = View.VISIBLE
        }
        viewModel.items.observe(this, itemsObserver)

        val errorObserver = Observer<Throwable> {
            // The observer can receive null, so only a real error is handled and the loading view
            // hidden.
            if (it != null) {
                AppUtils.handleError(this, it)
                tgtgLoadingView.visibility = View.GONE
            }
        }
        viewModel.error.observe(this, errorObserver)
        loadItems(this, defaultPage)

        swipeRefreshLayout.setOnRefreshListener {
            // Refresh empties the list first, so the reload starts from page 0 instead of
            // appending to the old rows.
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            // The swipe spinner stops at once, and tgtgLoadingView shows progress until the first
            // page arrives.
            swipeRefreshLayout.isRefreshing = false
            tgtgLoadingView.visibility = View.VISIBLE
            page = defaultPage
            lastLocation = null
            loadItems(this, defaultPage)
        }

        onScrollListener = object:RecyclerView.OnScrollListener() {
            // The next page is requested when the user gets within this many rows of the end. It
            // is retuned after each check using viewModel.thresholdThrottle.
            var threshold:Int = 10
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val manager = layoutManager ?: return
                val visibleItemCount = manager.childCount
                val pastVisibleItems = manager.findFirstVisibleItemPosition()
                val totalItemCount = manager.itemCount

                // With an empty list there is nothing to page through yet.
                if (totalItemCount == 0) {
                    return
                }

                // Load the next page when the end of the list comes near
                if (visibleItemCount + pastVisibleItems >= totalItemCount - threshold) {
                    // For example, 5 rows visible from position 12 in a list of 25 with threshold
                    // 10 gives 17 >= 15, so the next page is requested. page is incremented before
                    // the call.
                    loadItems(this@WeCareActivity, ++page)
                    // After a request, threshold becomes max(threshold, 0) minus
                    // thresholdThrottle. With threshold 10 and throttle 3 this gives 7; once
                    // threshold is 0 or below it becomes -3. A negative value asks for more than
                    // reaching the last row, so further loads wait until the else branch resets
                    // it.
                    var adjustedThreshold = -viewModel.thresholdThrottle
                    if (adjustedThreshold < threshold - viewModel.thresholdThrottle) {
                        adjustedThreshold = threshold - viewModel.thresholdThrottle
                    }
                    threshold = adjustedThreshold
                } else {
                    // Away from the end, threshold goes back to the smaller of 10 and
                    // thresholdThrottle + 5, for example 8 for a throttle of 3.
                    var adjustedThreshold = 10
                    if (adjustedThreshold > viewModel.thresholdThrottle + 5) {
                        adjustedThreshold = viewModel.thresholdThrottle + 5
                    }
                    threshold = adjustedThreshold
                }
            }
        }

        itemList.addOnScrollListener(onScrollListener)

        adapter.onItemClick = Consumer<Item> { item ->
            if (item != null) {
                val storeId = item.store.store_id
                val intent = Intent(this, StoreViewActivity::class.java)
                // store_id is added only when present, while from_deeplink=false and we_care=true
                // are set on every launch.
                if (storeId != null) {
                    intent.putExtra("store_id", storeId)
                }
                intent.putExtra("from_deeplink", false)
                intent.putExtra("we_care", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
        }
        readMoreBanner.onClick { showPopup(this) }
        ivToolbarBack.setOnClickListener { onBackPressed() }
        applyWindowInsets()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {
        /**
         * Page index used for the first load and after each refresh.
         */
        const val defaultPage = 0

        @JvmStatic
        fun showPopup(activity: WeCareActivity) {
            // This is called both after the delay and from the banner. The finishing check keeps
            // the dialog from opening over a screen that is closing.
            if (!activity.isFinishing) {
                AlertDialogBuilder(activity).apply {
                    setTitle(R.string.wecare_popup_title)
                    setMessage(R.string.wecare_popup_description)
                    setButtonText(R.string.wecare_popup_button)
                    setListener(WeCarePopupListener(activity))
                    show()
                }
            }
        }

        @JvmStatic
        fun loadItems(activity: WeCareActivity, page: Int) {
            // Each call starts its own coroutine and returns at once. The page's items reach the
            // screen only through the viewModel.items observer.
            activity.launch(EmptyCoroutineContext, CoroutineStart.DEFAULT, LoadItemsBlock(activity, page, null))
        }
    }
}
