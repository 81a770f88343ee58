package com.app.tgtg.activities.main

import app.data.order.AppSettings2
import app.data.order.AuthStore
import app.data.order.FilterSettings
import app.main.mvp.MainView
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.activities.main.fragments.StoreFragment
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
import com.app.tgtg.activities.main.fragments.favorites.ItemListView
import com.app.tgtg.model.local.StoreFilter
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
            AppSettings2.settings.getBoolean("isBusinessMode", AuthStore.instance.getUserSettings().isBusiness)

    init {
        view.setPresenter(this)
        view.setDebugMenuVisibility(false)
        view.setBottomNavigation(if (isBusinessAccount) 0 else 1)
        view.setOnNavBarItemSelectedListener { item ->
            activity.navigateTo(
                when (item.itemId) {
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
        if (AuthStore.instance.getUserData().userId == null) return
        activity.launch {
            try {
                val favorites = ItemListView.fetchFavorites(activity)
                activity.onFavoritesForSaleChanged(favorites.any { AppUtils.isAvailable(it) })
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        view.onResume()
    }

    // Token links have no route on the server yet.
    override fun handleToken(token: String) {
    }

    // The store sign-up screen is not in the app yet.
    override fun onCreateStoreRequested() {
    }

    override fun checkForUpdate() {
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
        if (hasFavoritesForSale && view.showFavoritesTooltip()) {
            AppSettings2.usersettings.edit().putLong(AuthStore.instance.getUserData().userId + "_favoritesForSaleOverlayShown", System.currentTimeMillis()).apply()
        }
    }

    override fun setRefreshNeeded(refreshNeeded: Boolean) {
        MainPresenterImpl.refreshNeeded = refreshNeeded
    }

    override fun showFragment(fragment: BaseFragment, navigationId: Int) {
        navigator.showFragment(fragment, navigationId)
        view.setMenuItemChecked(navigationId, true)
    }

    override fun applyFilter(filter: StoreFilter) {
        FilterSettings.setStoreFilter(filter)
        val fragment = navigator.currentFragment()
        if (fragment is BrowseFragment) fragment.refresh() else if (fragment is StoreFragment) fragment.refresh()
    }

    override fun setBusinessMode(businessMode: Boolean) {
        view.setBottomNavigation(if (businessMode) 0 else 1)
    }

    companion object {
        /** Set before main is reopened on My Store, which then reloads its page. */
        var refreshNeeded = false
    }
}
