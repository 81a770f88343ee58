/*
 * Hosts a two-page ViewPager of orders with a TabLayout and keeps shared order lists in step with
 * results from screens it launches. onCreate builds the pager adapter, can open on page 1, gives
 * both tabs custom views and registers a page listener. When the page changes, the listener
 * restyles both tab views and toggles the page-1 fragment's user-visible hint. onActivityResult
 * updates the lists held by the OrderListManager and OrderRefreshHelper singletons. It does this
 * only after onCreate has set orderPagerAdapter.
 */
package com.app.tgtg.activities.tabmorestuff.orders.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.navigation.base.BaseMarginActivity
import app.navigation.base.orders.list.adapter.OrderPagerAdapter
import app.navigation.base.orders.list.adapter.OrderItemsAdapter
import app.navigation.base.orders.list.item.OrderListItem
import app.navigation.base.orders.list.page.OrderListManager
import app.navigation.base.orders.list.page.OrderRefreshHelper
import com.app.tgtg.R
import com.google.android.material.tabs.TabLayout

class OrderListView : BaseMarginActivity() {
    /**
     * Set in onCreate. Every result branch checks it for null, so no list is touched while the
     * pager is not yet built.
     */
    var orderPagerAdapter: OrderPagerAdapter? = null

    /**
     * Only request code 333 is handled, and any other request code reaches the empty else. Result
     * codes 123, 128, 130 and 131 each choose a branch, and any other result code does nothing.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            333 -> when (resultCode) {
                123 -> if (orderPagerAdapter != null)
                    OrderRefreshHelper.instance().refresh()
                128 -> {
                    // Result 128 needs an "orderId" extra. Without data or without that extra, the
                    // method returns before touching any list.
                    if (data == null || !data.hasExtra("orderId"))
                        return

                    val orderId = data.getStringExtra("orderId")
                    // If the extra is absent, the rating defaults to 0.
                    val overallRating = data.getIntExtra("overallRating", 0)

                    if (orderPagerAdapter != null) {
                        val ratedOrderId = orderId!!
                        val orderListManager = OrderListManager.instance()
                        // The list can hold items of other types, so each entry is checked with is
                        // before its order is read.
                        val orderList = orderListManager.adapter.itemAdapter.adapterItems

                        if (orderList.size != 0) {
                            // The loop does not stop at the first match, so every item with the
                            // rated id is updated. Each match redraws only its own row: a match at
                            // index 4 calls notifyAdapterItemRangeChanged(4, 1, null).
                            for (i in orderList.indices) {
                                val orderListItem: Any? = orderList[i]
                                if (orderListItem is OrderListItem) {
                                    val orderItem = orderListItem.order!!
                                    if (orderItem.orderId == ratedOrderId) {
                                        orderItem.isRated = true
                                        orderItem.overallRating = overallRating
                                        orderListManager.adapter.notifyAdapterItemRangeChanged(i, 1, null)
                                    }
                                }
                            }
                        }
                    }
                }
                // Result 130 depends on the visible page. Page 0 removes one row from the helper's
                // adapter, while any other page reloads the manager's list.
                130 -> {
                    val orderListViewPager = findViewById<ViewPager>(R.id.orderListViewPager)
                    if (orderListViewPager.currentItem == 0) {
                        if (orderPagerAdapter != null) {
                            val orderRefreshHelper = OrderRefreshHelper.instance()
                            val adapter = orderRefreshHelper.itemsAdapter
                            if (adapter != null) {
                                val removedPosition = adapter.removedPosition
                                // The size check skips removal on an empty list. Example: with 3
                                // items and removedPosition 1, index 1 is removed and 2 rows
                                // remain, so no refresh follows. With 1 item and removedPosition
                                // 0, the list becomes empty and the refresh below runs.
                                if (adapter.items.size != 0) {
                                    adapter.items.removeAt(removedPosition)
                                    adapter.notifyItemRemoved(removedPosition)
                                }
                            }
                            // The adapter is read again after the removal, so the emptiness test
                            // sees the new size.
                            val itemsAdapter: OrderItemsAdapter? = orderRefreshHelper.itemsAdapter
                            if (itemsAdapter != null) {
                                if (itemsAdapter.items.size == 0)
                                    orderRefreshHelper.refresh()
                            }
                        }
                    } else if (orderPagerAdapter != null) {
                        OrderListManager.instance().reload()
                    }
                }
                // Result 131 reloads the manager's list whatever page is showing.
                131 -> if (orderPagerAdapter != null) OrderListManager.instance()
                    .reload()
            }
            else -> {
            }
        }
    }

    /**
     * super runs first. Then the page-1 fragment's visible hint is cleared, the slide transition
     * is set, and finish closes the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val pagerAdapter = orderPagerAdapter
        if (pagerAdapter != null) {
            val fragment: Fragment? = pagerAdapter.getFragment(1)
            if (fragment != null) fragment.setUserVisibleHint(false)
        }
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        this.finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.order_list)
        this.applyWindowInsets()
        this.findViewById<TextView>(R.id.tvToolbarTitle).setText(
            this.getString(R.string.order_list_toolbar_title)
        )
        val supportFragmentManager: FragmentManager = this.supportFragmentManager
        orderPagerAdapter = OrderPagerAdapter(supportFragmentManager, this)
        val orderListViewPager = findViewById<ViewPager>(R.id.orderListViewPager)
        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the adapter's pages.
        orderListViewPager.setAdapter(orderPagerAdapter)
        val launchIntent: Intent = this.intent
        // The pager jumps to page 1 without animation only when "startOnInactive" is true. This
        // runs before the page listener is added below, so that jump does not trigger
        // onPageSelected.
        if (launchIntent.hasExtra("startOnInactive") && launchIntent.getBooleanExtra(
                "startOnInactive",
                false
            )
        ) {
            findViewById<ViewPager>(R.id.orderListViewPager).setCurrentItem(1, false)
        }
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Tabs exist only after this call, so the custom views are set afterwards; getTabAt
        // returns null for a missing index, hence the checks.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.orderListViewPager))
        val firstTab = (findViewById<TabLayout>(R.id.tabLayout)
            .getTabAt(0))
        if (firstTab != null) {
            firstTab.setCustomView(orderPagerAdapter!!.getTabView(0))
        }
        val secondTab: TabLayout.Tab? = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)
        if (secondTab != null) {
            secondTab.setCustomView(orderPagerAdapter!!.getTabView(1))
        }
        val ivToolbarBack = findViewById<ImageButton>(R.id.ivToolbarBack)
        // The toolbar back button goes through onBackPressed, so it gets the same fragment-hint
        // cleanup and transition.
        ivToolbarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@OrderListView.onBackPressed()
            }
        })
        this.findViewById<ViewPager>(R.id.orderListViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {}
            override fun onPageScrolled(i: Int, f: Float, i2: Int) {}
            // Page 0 selects tab 0 and deselects tab 1. Any other index does the reverse. Each
            // tab's current custom view is restyled by the adapter and set back on the same tab.
            // If the adapter is null, let yields null and the tab's custom view is cleared.
            override fun onPageSelected(i: Int) {
                val fragment: Fragment?
                if (i == 0) {
                    val firstTab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!
                    firstTab.setCustomView(orderPagerAdapter?.let { adapter ->
                        val customView = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!
                            .customView!!
                        adapter.selectTab(customView, 0)
                        customView
                    })
                    val secondTab: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!
                    secondTab.setCustomView(orderPagerAdapter?.let { adapter ->
                        val customView = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!
                            .customView!!
                        adapter.deselectTab(customView, 1)
                        customView
                    })
                    // Leaving page 1 clears its fragment's user-visible hint.
                    val pagerAdapter = orderPagerAdapter
                    if (pagerAdapter != null) {
                        fragment = pagerAdapter.getFragment(1)
                        if (fragment != null) {
                            fragment.setUserVisibleHint(false)
                        }
                    }
                } else {
                    val firstTab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!
                    firstTab.setCustomView(orderPagerAdapter?.let { adapter ->
                        val customView = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!
                            .customView!!
                        adapter.deselectTab(customView, 0)
                        customView
                    })
                    val secondTab: TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!
                    secondTab.setCustomView(orderPagerAdapter?.let { adapter ->
                        val customView = findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!
                            .customView!!
                        adapter.selectTab(customView, 1)
                        customView
                    })
                    // Showing page 1 sets its fragment's user-visible hint to true. Page 0's
                    // fragment is never given a hint here.
                    val pagerAdapter = orderPagerAdapter
                    if (pagerAdapter != null) {
                        fragment = pagerAdapter.getFragment(1)
                        if (fragment != null) {
                            fragment.setUserVisibleHint(true)
                        }
                    }
                }
            }
        })
    }
}
