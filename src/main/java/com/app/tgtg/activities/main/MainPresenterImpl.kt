/*
 * Main screen presenter. The init block registers the presenter with the view and wires the debug
 * drawer and bottom navigation; tab taps become HomeScreenNavigationBuilder destinations on the
 * activity. start fetches favourites for the tab dot. onResume loads active orders to show a
 * changed-pickup popup and one banner, chosen by how many orders remain to collect. Network calls
 * run in activity.launch with withTokenRefresh, and each failure is caught and dropped, so a
 * failed call shows nothing. The remaining calls pass through to the view, NavigatorImpl,
 * FilterSettings or per-user preferences.
 */
package com.app.tgtg.activities.main

import android.content.Intent
import app.base.core.view.ServerSelectionDialog
import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.FilterSettings
import app.main.mvp.MainView
import app.navigation.Navigator
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.activities.main.fragments.DiscoverFragment
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.activities.main.fragments.favorites.ItemListView
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.model.remote.voucher.request.VoucherDetailRequest
import com.app.tgtg.model.remote.voucher.request.VoucherListRequest
import app.util.ItemUtils
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import kotlinx.coroutines.launch

class MainPresenterImpl(
    private val view: MainView,
    private val model: MainModel,
    private val activity: MainActivity,
    private val navigator: NavigatorImpl
) : MainPresenter {

    /** A business user in business mode: My Store is the home tab. */
    override val isBusinessAccount: Boolean
        get() = AuthStore.instance.getUserSettings().isBusiness &&
            AppPreferences.settings.getBoolean("isBusinessMode", AuthStore.instance.getUserSettings().isBusiness)

    /**
     * Registers with the view before any listener is attached.
     */
    init {
        view.setPresenter(this)
        // The debug drawer (server switch) opens while the app talks to a non-production server.
        view.setDebugMenuVisibility(!ApiClient.currentServer().production)
        view.setDrawerItemSelectedListener { item ->
            if (item.itemId == R.id.debugServer) ServerSelectionDialog(activity).show(view)
            true
        }
        // 0 selects the business menu with My Store and 1 the consumer one, the same choice
        // setBusinessMode makes.
        view.setBottomNavigation(if (isBusinessAccount) 0 else 1)
        view.setOnNavBarItemSelectedListener { item ->
            activity.navigateTo(
                when (item.itemId) {
                    // Any id not matched here, including the more tab, goes to MORE.
                    R.id.item_my_store -> Destination.MY_STORE
                    R.id.item_discover -> Destination.DISCOVER
                    R.id.item_browse -> Destination.BROWSE
                    R.id.item_favourites -> Destination.FAVORITES
                    else -> Destination.MORE
                }
            )
            true
        }
    }

    /** Puts the favourites dot on the tab when one of the user's favourites is for sale. */
    override fun start() {
        // A signed-out user has no favourites, so nothing is fetched.
        if (AuthStore.instance.getUserData().userId == null) return
        activity.launch {
            try {
                val favorites = ItemListView.fetchFavorites(activity)
                // The dot is set when any favourite passes AppUtils.isAvailable; a failure leaves
                // the dot unchanged.
                activity.onFavoritesForSaleChanged(favorites.any { AppUtils.isAvailable(it) })
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        view.onResume()
        // Banners are fetched again on every resume.
        showBanners()
    }

    // Order ids whose change popup this screen has shown.
    private var changesShown = emptySet<String?>()

    /**
     * From the server: a changed pickup gets the popup; one order to collect gets its countdown
     * banner, several the multiple banner, none an active voucher's banner. The "what's next"
     * popup comes with the first banner of an order the user hasn't seen one for.
     */
    private fun showBanners() {
        // A signed-out user gets no popup and no banner.
        val userId = AuthStore.instance.getUserData().userId ?: return
        activity.launch {
            try {
                val orders = withTokenRefresh { it.getActiveOrders() }
                val changed = orders.filter { it.hasCollectionTimeChanged || it.hasCollectionStateChanged }
                // The popup shows only when some changed id is not yet in changesShown. For
                // example, if A and B changed and A was shown earlier, B is new, so both appear in
                // the popup and both ids are added. The set lives in this presenter only.
                if (changed.isNotEmpty() && !changesShown.containsAll(changed.map { it.orderId })) {
                    changesShown = changesShown + changed.map { it.orderId }
                    // The first callback opens the first changed order; the trailing one tells the
                    // server that each changed order's pickup change was seen.
                    view.showOrderChangedPopup(changed, { openOrder(changed[0]) }) {
                        activity.launch { changed.forEach { order -> withTokenRefresh { it.setPickupChangeSeen(order.orderId!!) } } }
                    }
                }
                val seenKey = userId + "_whatsNextOrders"
                val seen = AppPreferences.usersettings.getStringSet(seenKey, emptySet())!!
                // True when any active order id is missing from the stored set; the set then takes
                // all current ids, so the next resume gives false for the same orders.
                val whatsNext = orders.any { it.orderId !in seen }
                AppPreferences.usersettings.edit().putStringSet(seenKey, seen + orders.mapNotNull { it.orderId }).apply()
                if (orders.size == 1) {
                    // Each active order is expected to carry a pickup interval with start and end;
                    // a missing one throws, and the catch below then shows no banner.
                    val pickup = orders[0].pickupInterval!!
                    view.showCollectionBanner(R.string.banner_order_title, pickup.intervalStart!!, pickup.intervalEnd!!, whatsNext, false, null) { openOrder(orders[0]) }
                } else if (orders.size > 1) {
                    // The banner shows the latest pickup end, compared after ItemUtils.parseDate;
                    // for example, ends at 18:00 and 20:30 give 20:30.
                    val lastEnd = orders.map { it.pickupInterval!!.intervalEnd!! }.maxByOrNull { ItemUtils.parseDate(it) }!!
                    view.showMultipleAlertBanner(R.string.banner_orders_title, R.string.banner_orders_subtext, lastEnd, whatsNext, false, null, null) {
                        activity.startActivity(Intent(activity, OrderListView::class.java))
                    }
                } else {
                    // The voucher list is fetched only when there are no active orders, and the
                    // first ACTIVE voucher gets the banner.
                    val voucher = withTokenRefresh { it.getVoucherList(VoucherListRequest(userId)) }.vouchers?.firstOrNull { it.state == VoucherState.ACTIVE }
                    if (voucher != null) {
                        view.showVoucherBanner(voucher.name ?: "", "") {
                            activity.launch {
                                try {
                                    // Details are fetched on tap, not ahead; a failure leaves the
                                    // tap doing nothing.
                                    Navigator.openVoucherDetail(activity, withTokenRefresh { it.getVoucherDetails(voucher.id!!, VoucherDetailRequest(userId)) }, true, false)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    } else if (view.bannerIsActive.value == true) {
                        // With no orders and no active voucher, a banner left up from an earlier
                        // resume is hidden.
                        view.hideBanner(false)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun openOrder(order: Order) {
        activity.startActivity(Intent(activity, OrderActivity::class.java).putExtra("ORDERID", order.orderId))
    }

    // Token links have no route on the server yet.
    override fun handleToken(token: String) {
    }

    override fun onCreateStoreRequested() {
        activity.startActivity(Intent(activity, com.app.tgtg.activities.alrivel.AlriVelActivity::class.java))
    }

    override fun checkForUpdate() {
        // Only registers the view as the update manager's listener; no update check starts here.
        view.updateManager.registerListener(view)
    }

    override fun showMessage(text: Int, icon: Int) {
        view.showMessage(text, icon)
    }

    override fun setFavoritesIcon(hasDot: Boolean) {
        view.setFavoritesIcon(hasDot)
    }

    /** Shown only when a favourite is for sale; the time it was shown is kept per user. */
    override fun showFavoritesTooltip(hasFavoritesForSale: Boolean) {
        // The view's showFavoritesTooltip reports whether the tooltip was shown, and only then is
        // the time saved, under a key made from the user id.
        if (hasFavoritesForSale && view.showFavoritesTooltip()) {
            AppPreferences.usersettings.edit().putLong(AuthStore.instance.getUserData().userId + "_favoritesForSaleOverlayShown", System.currentTimeMillis()).apply()
        }
    }

    override fun setRefreshNeeded(refreshNeeded: Boolean) {
        // Stored in the companion, so it outlasts this presenter and is shared by every instance.
        MainPresenterImpl.refreshNeeded = refreshNeeded
    }

    override fun showFragment(fragment: BaseFragment, navigationId: Int) {
        navigator.showFragment(fragment, navigationId)
        // Checks the navigation item that matches the fragment just shown.
        view.setMenuItemChecked(navigationId, true)
    }

    override fun applyFilter(filter: StoreFilter) {
        FilterSettings.setStoreFilter(filter)
        // Only a current BrowseFragment or DiscoverFragment is refreshed here; other fragments are
        // not refreshed.
        val fragment = navigator.currentFragment()
        if (fragment is BrowseFragment) fragment.refresh() else if (fragment is DiscoverFragment) fragment.refresh()
    }

    override fun setBusinessMode(businessMode: Boolean) {
        // Uses the same menu choice as init; the saved isBusinessMode flag is not changed here.
        view.setBottomNavigation(if (businessMode) 0 else 1)
    }

    companion object {
        /** Set before main is reopened on My Store, which then reloads its page. */
        var refreshNeeded = false
    }
}
