/*
 * Calls the presenter makes on the home screen's view: navigation listeners, banners, popups,
 * dialogs, toasts, the debug menu and the favourites icon. setPresenter gives the view a reference
 * back to the presenter, so the two interfaces point at each other.
 */
package app.main.mvp

import android.view.View
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

/**
 * What the main presenter asks of the home screen's view.
 */
interface MainViewContract {
    fun restartMainScreen()
    /**
     * Returns a Boolean that the implementation decides.
     */
    fun showFavoritesTooltip(): Boolean
    fun hideFavoritesTooltip()
    fun setOnNavBarItemSelectedListener(listener: BottomNavigationView.OnNavigationItemSelectedListener)
    fun setOnNavBarItemReselectedListener(listener: BottomNavigationView.OnNavigationItemReselectedListener)
    fun setDrawerItemSelectedListener(listener: NavigationView.OnNavigationItemSelectedListener)
    fun setBottomNavigation(typeToSet: Int)
    fun onResume()
    fun setBottomNavTypeface(style: Int)
    fun showMessage(text: Int, type: Int)
    fun showVoucherBanner(title: String, subtext: String, onClickListener: (View) -> Unit)
    /**
     * cancellationDatetime is nullable, so a collection banner may carry no cancellation time.
     */
    fun showCollectionBanner(orderId: Int, startTime: String, endTime: String, isMultiple: Boolean,
                             cancellationEnabled: Boolean, cancellationDatetime: String?, onClick: (View) -> Unit)
    /**
     * timeZone and secondaryButtonText are nullable. The click callback is passed as a plain
     * Kotlin function rather than a View.OnClickListener.
     */
    fun showMultipleAlertBanner(bannerTitleId: Int, bannerSubtextId: Int, endTime: String, isPlural: Boolean,
                                isFromStoreView: Boolean, timeZone: String?, secondaryButtonText: String?, onClick: (View) -> Unit)
    fun hideBanner(animated: Boolean)
    /**
     * The popup reports back through two callbacks: onPositiveClicked for the confirming action
     * and onDismiss for closing.
     */
    fun showOrderChangedPopup(orders: List<Order>, onPositiveClicked: () -> Unit, onDismiss: () -> Unit)
    fun showToast(text: String)
    fun isLoaderVisible(): Boolean
    fun hidePopup()
    fun resizePopupBox()
    fun setPresenter(presenter: MainPresenter)
    fun setDebugMenuVisibility(isVisible: Boolean)
    fun setMenuItemChecked(id: Int, isChecked: Boolean)
    fun setFavoritesIcon(hasDot: Boolean)
    /**
     * title, message and positiveBtnLabelId are Int values. btnAction is the callback for the
     * positive button.
     */
    fun showConfirmDialog(title: Int, message: Int, positiveBtnLabelId: Int, btnAction: () -> Unit)
    fun applyFilter(filter: StoreFilter)
}
