/*
 * Hosts the home screen's bottom-navigation tabs as fragments and routes activity-level events to
 * whichever fragment is showing. onCreate builds the view, model, navigator and presenter in that
 * order, then picks a start destination from saved state or the intent and hands it to navigateTo,
 * which builds the fragment and asks the presenter to show it. Touches, activity results,
 * permission results and the back key are all resolved against navigator.currentFragment(), so
 * each handler acts only on the tab visible at that moment. The reentered flag is shared by
 * onActivityReenter and onActivityResult so that one returned result is not handled twice.
 */
package com.app.tgtg.activities.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import com.app.tgtg.R
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.activities.main.fragments.MoreFragment
import com.app.tgtg.activities.main.fragments.FragmentMyStore
import com.app.tgtg.activities.main.fragments.DiscoverFragment
import com.app.tgtg.activities.main.fragments.browse.BrowseFragment
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseList
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseMapGoogle
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseMapHuawei
import com.app.tgtg.activities.main.fragments.favorites.FavoritesFragment
import com.app.tgtg.activities.main.fragments.favorites.ItemListView
import com.app.tgtg.activities.update.prompt.UpdatePromptState
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.FilterSettings
import com.app.tgtg.interfaces.MainActivityView
import com.app.tgtg.interfaces.StoreStateListener
import com.app.tgtg.map.state.MapState
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.navigation.MainNavigation
import com.app.tgtg.snackbar.SnackbarBuilder
import app.utils.AnimationListener
import androidx.core.util.Consumer
import com.app.tgtg.util.HomeScreenNavigationBuilder
import com.app.tgtg.util.hideSystemUi
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.tasks.TaskExecutors
import java.util.concurrent.TimeUnit

/**
 * The two interface overrides below hand their work to the presenter, so the activity holds no
 * message or favorites state of its own.
 */
class MainActivity : BaseMarginActivity(), MainActivityView, StoreStateListener {

    /**
     * The four lateinit fields are assigned only in onCreate, so touching any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: MainView
    lateinit var presenter: MainPresenter
    lateinit var navigator: Navigator
    lateinit var model: MainModel
    override fun showMessage(text: Int, icon: Int) {
        presenter.showMessage(text, icon)
    }

    /**
     * The favorites icon is updated on every call, but the tooltip is gated by a per-user
     * timestamp. With no stored value the default of 0 makes the gap huge, so the tooltip shows.
     * If it was last shown 8 days ago, the gap is 691,200,000 ms, which is more than 604,800,000
     * ms, so it shows again. This method only reads the timestamp and never writes it.
     */
    override fun onFavoritesForSaleChanged(hasFavoritesForSale: Boolean) {
        presenter.setFavoritesIcon(hasFavoritesForSale)
        val currentTime = System.currentTimeMillis()
        // The key is prefixed with the user id, so each account on the device keeps its own
        // last-shown time.
        val lastShownTime = AppPreferences.usersettings.getLong(AuthStore.instance.getUserData().userId + "_favoritesForSaleOverlayShown", 0L)
        if (currentTime - lastShownTime > TimeUnit.DAYS.toMillis(7)) {
            presenter.showFavoritesTooltip(hasFavoritesForSale)
        }
    }

    /**
     * Inspects every touch before the views receive it, but never consumes one: the event always
     * goes on to super at the end.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val fragment = navigator.currentFragment()
        // Only the browse tab's map page, which is pager index 1, is handled. The preference
        // decides which map fragment class the page holds.
        if (fragment is BrowseFragment && ev != null) {
            val viewPager = fragment.viewPager
            if (viewPager != null && viewPager.currentItem == 1 && AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
                val pagerAdapter = fragment.pagerAdapter
                val mapFragment = pagerAdapter?.fragmentAt(1) as BrowseMapGoogle
                // On finger down, any open overlay is dismissed. The map overlay is hidden only in
                // the Idle or Finished state, so an overlay in any other state stays on screen.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    mapFragment.overlay?.dismiss()
                    if (mapFragment.isOverlayVisible) {
                        val overlayState = mapFragment.overlayState
                        if (overlayState != null && (overlayState == MapState.Idle || mapFragment.overlayState == MapState.Finished)) {
                            mapFragment.hideOverlay()
                        }
                    }
                }
                // On finger up above the top edge of the item list, a visible list that is not
                // already animating fades to alpha 0 over 250 ms and is set to GONE when the fade
                // ends. In every other case, true is posted to the map's view model instead.
                if (ev.action == MotionEvent.ACTION_UP) {
                    if (mapFragment.findCachedView(R.id.itemList) != null && ev.y < mapFragment.findCachedView(R.id.itemList)!!.y) {
                        if (!mapFragment.isAnimating) {
                            if (mapFragment.findCachedView(R.id.itemList)!!.visibility == View.VISIBLE) {

                                if (mapFragment.findCachedView(R.id.itemList) != null) {
                                    if (mapFragment.findCachedView(R.id.itemList) != null) {
                                        val animator = mapFragment.findCachedView(R.id.itemList)!!.animate().alpha(0.0f).setDuration(250)
                                        val listener = AnimationListener()
                                        listener.onEnd = Consumer { mapFragment.findCachedView(R.id.itemList)?.visibility = View.GONE }
                                        // isAnimating becomes true only once the animator actually
                                        // starts, not when the listener is attached.
                                        listener.onStart = Consumer { mapFragment.isAnimating = true }
                                        animator.setListener(listener)
                                    }
                                }

                            } else {
                                mapFragment.viewModel.liveData.setValue(true)
                            }
                        } else {
                            mapFragment.viewModel.liveData.setValue(true)
                        }
                    }
                    // Cleared on every ACTION_UP, whether or not a fade was started above.
                    mapFragment.isAnimating = false
                }
            } else if (viewPager != null && viewPager.currentItem == 1) {
                val pagerAdapter = fragment.pagerAdapter
                val mapFragment = pagerAdapter?.fragmentAt(1) as BrowseMapHuawei
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    mapFragment.overlay?.dismiss()
                    if (mapFragment.isOverlayVisible) {
                        val overlayState = mapFragment.overlayState
                        if (overlayState != null && (overlayState == MapState.Idle || mapFragment.overlayState == MapState.Finished)) {
                            mapFragment.hideOverlay()
                        }
                    }
                }
                if (ev.action == MotionEvent.ACTION_UP) {
                    if (mapFragment.findCachedView(R.id.itemList) != null && ev.y < mapFragment.findCachedView(R.id.itemList)!!.y) {
                        if (!mapFragment.isAnimating) {
                            if (mapFragment.findCachedView(R.id.itemList)!!.visibility == View.VISIBLE) {

                                if (mapFragment.findCachedView(R.id.itemList) != null) {
                                    if (mapFragment.findCachedView(R.id.itemList) != null) {
                                        val animator = mapFragment.findCachedView(R.id.itemList)!!.animate().alpha(0.0f).setDuration(250)
                                        val listener = AnimationListener()
                                        listener.onEnd = Consumer { mapFragment.findCachedView(R.id.itemList)?.visibility = View.GONE }
                                        listener.onStart = Consumer { mapFragment.isAnimating = true }
                                        animator.setListener(listener)
                                    }
                                }

                            } else {
                                mapFragment.viewModel.liveData.setValue(true)
                            }
                        } else {
                            mapFragment.viewModel.liveData.setValue(true)
                        }
                    }
                    mapFragment.isAnimating = false
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Set by onActivityReenter and cleared at the end of onActivityResult's forwarding step, so a
     * result already delivered on re-entry is not passed to the fragment a second time.
     */
    var reentered = false

    var firstLaunch = true
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // Only a successful result carrying "favorite_changed" or "refresh" is forwarded, and only
        // to a browse or discover fragment.
        if (resultCode == Activity.RESULT_OK && data != null && (data.hasExtra("favorite_changed") || data.hasExtra("refresh"))) {
            // Marks the data as delivered, so the onActivityResult that follows skips its own
            // forwarding.
            reentered = true
            val fragment = navigator.currentFragment()
            if (fragment is BrowseFragment) {
                fragment.handleResult(data)
            } else if (fragment is DiscoverFragment) {
                fragment.handleResult(data)
            }
        }
    }

    /**
     * Runs in two stages. First, favorite or refresh data is forwarded unless reentry already
     * forwarded it. Then the request code picks a follow-up action. Request codes not listed below
     * are ignored after the first stage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!reentered && resultCode == Activity.RESULT_OK && data != null && (data.hasExtra("favorite_changed") || data.hasExtra("refresh"))) {
            val fragment = navigator.currentFragment()
            if (fragment is BrowseFragment) {
                fragment.handleResult(data)
            } else if (fragment is DiscoverFragment) {
                fragment.handleResult(data)
            }
        }
        reentered = false
        when (requestCode) {

            // On success, reloads whatever the current tab shows. For favorites, this goes through
            // the ItemListView found in the fragment.
            222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val fragment = navigator.currentFragment()
                    if (fragment is BrowseFragment) {
                        fragment.refresh()
                    } else if (fragment is DiscoverFragment) {
                        fragment.refresh()
                    } else if (fragment is FavoritesFragment) {
                        (fragment.findCachedView(R.id.itemListView) as ItemListView?)!!.refreshList()
                    }
                }
            }
            // Unlike the code above, this refreshes regardless of resultCode.
            223 -> {
                val fragment = navigator.currentFragment()
                if (fragment is BrowseFragment) {
                    fragment.refresh()
                } else if (fragment is DiscoverFragment) {
                    fragment.refresh()
                }
            }
            // Only the browse tab reacts. It refreshes its content and also its filter list,
            // passing false.
            654 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val fragment = navigator.currentFragment()
                    if (fragment is BrowseFragment) {
                        fragment.refresh()
                        fragment.filterList.refreshFilters(false)
                    }
                }
            }
            // On success, flags a refresh in the presenter and reopens the main screen on the
            // MY_STORE destination.
            710 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.setRefreshNeeded(true)
                    MainNavigation.openMainWithDestination(this, HomeScreenNavigationBuilder.Destination.MY_STORE)
                }
            }
            // This branch checks custom result codes rather than RESULT_OK. Code 1002 goes through
            // onBackPressed, which leaves the activity only when the discover tab is showing and
            // otherwise just switches tabs.
            1000 -> if (resultCode == 1001) {
                val builder = SnackbarBuilder(this)
                builder.message = getString(R.string.contact_us_message_sent)
                builder.host = this
                builder.showDelayed(600)
                builder.show()
            } else if (resultCode == 1002) {
                onBackPressed()
            }
            // Only result code 1267 shows the confirmation snackbar. Any other code does nothing
            // here.
            1234 -> {
                if (resultCode == 1267) {
                    val builder = SnackbarBuilder(this)
                    builder.message = getString(R.string.webview_message_sent)
                    builder.host = this
                    builder.showDelayed(600)
                    builder.show()
                }
            }
        }
    }

    /**
     * For business users, the target tab follows the "isBusinessMode" setting. That setting
     * defaults to the business flag itself, which is true on this branch, so with no stored value
     * the user lands on the my-store tab. Setting selectedItemId goes through the bar's own
     * selection handling.
     */
    override fun onBackPressed() {
        // Only the discover screen leaves the activity. Back from any other tab switches to the home
        // tab instead.
        if (navigator.currentFragment() is DiscoverFragment) {
            super.onBackPressed()
        } else if (AuthStore.instance.getUserSettings().isBusiness) {
            (view.findCachedView(R.id.bottomNavigationBar) as BottomNavigationView).selectedItemId =
                if (AppPreferences.settings.getBoolean("isBusinessMode", AuthStore.instance.getUserSettings().isBusiness)) R.id.item_my_store else R.id.item_discover
        } else {
            (view.findCachedView(R.id.bottomNavigationBar) as BottomNavigationView).selectedItemId = R.id.item_discover
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.hideSystemUi(this, R.color.background_beige)

        // Initialize Presenter, Model, Navigator and View
        view = MainView(this)
        model = MainModelImpl(this)
        navigator = NavigatorImpl(this)
        // The presenter needs the concrete NavigatorImpl, so the navigator created above is cast
        // to it here.
        presenter = MainPresenterImpl(view, model, this, navigator as NavigatorImpl)
        setContentView(view)

        // Start presenter and check if there's a intent token, if yes handle it
        presenter.start()
        // A token is handled only when the extra exists and holds a non-null string.
        if (intent.hasExtra("TOKEN") && intent.getStringExtra("TOKEN") != null) {
            presenter.handleToken(intent.getStringExtra("TOKEN")!!)
        }

        // Check if there is an action in the intent, if yes handle it
        var openDiscover = false
        // The action is matched by enum ordinal. Ordinal 1 does not navigate right away; it only
        // sets openDiscover, which the destination choice below reads. Ordinals outside 0 to 2 are
        // ignored.
        if (intent.hasExtra("ACTION")) {

            val action = intent.getSerializableExtra("ACTION") as HomeScreenNavigationBuilder.Actions
            when (action.ordinal) {

                0 -> {
                    presenter.checkForUpdate()
                    val appUpdateInfo = view.updateManager.appUpdateInfo
                    // The update-info listener is attached on the main-thread executor, so it runs
                    // on the UI thread once the update task succeeds.
                    appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, AppUpdateInfoListener(view))
                    UpdatePromptState.updateRequested = true
                }
                1 -> openDiscover = true
                2 -> presenter.onCreateStoreRequested()
            }
        }

        // Check if there are filters in the saved state or the intent, if yes store them
        var storeFilter: StoreFilter? = null
        // A filter from saved state takes priority over one in the intent. If neither exists,
        // FilterSettings is left unchanged.
        if (savedInstanceState != null) {
            storeFilter = savedInstanceState.getParcelable("FILTER")
        } else if (intent.hasExtra("FILTER")) {
            storeFilter = intent.getParcelableExtra("FILTER")
        }
        if (storeFilter != null) FilterSettings.setStoreFilter(
            storeFilter
        )

        // Check if there is a saved destination from savedInstanceState or intent and navigate to it
        var destinationToNavigate = HomeScreenNavigationBuilder.Destination.BROWSE
        // Priority order is saved-state tag, then the discover action, then the DESTINATION extra,
        // then the BROWSE default. The saved tag must be the name of a Destination constant, or
        // valueOf throws IllegalArgumentException.
        if (savedInstanceState != null) {
            val tag = savedInstanceState.getString("CURRENT_FRAGMENT_TAG") ?: "DEFAULT"
            destinationToNavigate = HomeScreenNavigationBuilder.Destination.valueOf(tag)
        } else if (openDiscover) {
            destinationToNavigate = HomeScreenNavigationBuilder.Destination.DISCOVER
        } else if (intent.hasExtra("DESTINATION")) {
            destinationToNavigate =
                intent.getSerializableExtra("DESTINATION") as HomeScreenNavigationBuilder.Destination
        }

        // Navigate to destination
        navigateTo(destinationToNavigate)

        //This is the main view that holds the tabs, apply the extra margins to it
        applyMarginsToViews(view.findCachedView(R.id.topView)!!, view.findCachedView(R.id.bottomNavigationBar) as BottomNavigationView)
    }

    /**
     * Runs for every request code. On the browse tab, the header switches to "your location"
     * whether or not permission was granted. A grant additionally reloads the list page or hides
     * the active map overlay, and the tab is refreshed in all cases.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = navigator.currentFragment()
        if (fragment is BrowseFragment) {
            val cityName = getString(R.string.location_picker_your_location)
            fragment.locationHeaderView.setLocationName(cityName)
            fragment.locationHeaderView.setLocationIcon(R.drawable.ic_map_marker)
            AppPreferences.setSelectedLocation("Your location")
            // Only the first permission's result is checked. An empty result array counts as not
            // granted.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 0) {
                    val listFragment = (fragment.pagerAdapter?.fragmentAt(0) as BrowseList)
                    listFragment.reload()
                } else if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 1 && AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
                    val mapFragment = (fragment.pagerAdapter?.fragmentAt(1) as BrowseMapGoogle)
                    mapFragment.hideOverlay()
                } else if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 1) {
                    val mapFragment = (fragment.pagerAdapter?.fragmentAt(1) as BrowseMapHuawei)
                    mapFragment.hideOverlay()
                }
            }
            fragment.refresh()
        } else if (fragment is DiscoverFragment) {
            // Discover only records the location choice and refreshes, with no header to update.
            AppPreferences.setSelectedLocation("Your location")
            fragment.refresh()
        } else if (fragment is FavoritesFragment) {
            (fragment.findCachedView(R.id.itemListView) as ItemListView?)!!.refreshList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the tag that onCreate reads back through Destination.valueOf after recreation.
        outState.putString("CURRENT_FRAGMENT_TAG", navigator.currentFragmentTag())
    }


    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Builds a new fragment for the destination, asks the presenter to show it with the matching
     * bottom-bar item, and returns it to the caller.
     */
    fun navigateTo(destination: HomeScreenNavigationBuilder.Destination): BaseFragment {
        // Runs before the fragment is built: if no location is chosen yet but permission is held,
        // the stored choice is switched to "Your location" first.
        if (AppPreferences.getSelectedLocation() == "No selected location") {
            if (model.hasLocationPermission()) {
                AppPreferences.setSelectedLocation("Your location")
            }
        }

        // Here, we configure the fragment and bottom navigation item based on the destination
        val fragment: BaseFragment
        val navigationId: Int
        // The destination is matched by ordinal. Any ordinal above 6 falls through to the else
        // branch, which picks a tab by account type.
        when (destination.ordinal) {
            0 -> {
                navigationId = R.id.item_my_store
                fragment = FragmentMyStore.newInstance(AuthStore.instance.getUserSettings().myStoreUrl)
            }
            1 -> {
                navigationId = R.id.item_discover
                fragment = DiscoverFragment()
            }
            // All three ordinals share the browse tab and differ only in the start page passed
            // through the STARTPAGE argument.
            2, 3, 4 -> {
                navigationId = R.id.item_browse
                // The list and map destinations open fixed pages, the others the last used one
                val startPage = when (destination.ordinal) {
                    3 -> 0
                    4 -> 1
                    else -> AppPreferences.usersettings.getInt(AuthStore.instance.getUserData().userId + "_browseStartPage", 0)
                }
                fragment = BrowseFragment()
                val args = Bundle()
                args.putInt("STARTPAGE", startPage)
                fragment.setArguments(args)
            }
            5 -> {
                navigationId = R.id.item_favourites
                fragment = FavoritesFragment()
            }
            6 -> {
                navigationId = R.id.item_more
                fragment = MoreFragment()
            }
            else -> {
                // The presenter's account flag decides between the my-store tab and discover.
                if (presenter.isBusinessAccount) {
                    navigationId = R.id.item_my_store
                    fragment = FragmentMyStore.newInstance(AuthStore.instance.getUserSettings().myStoreUrl)
                } else {
                    navigationId = R.id.item_discover
                    fragment = DiscoverFragment()
                }
            }
        }

        // Show the fragment and set the navigation item
        presenter.showFragment(fragment, navigationId)
        return fragment
    }

    /**
     * On the my-store tab, Back walks the web view's history. It returns true even when there is
     * no history, so super.onKeyDown is never reached for Back on this tab. Every other key and
     * tab goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (navigator.currentFragment() is FragmentMyStore && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    val store = navigator.currentFragment() as FragmentMyStore
                    if (store.webView.canGoBack()) {
                        store.webView.goBack()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
