/*
 * Interface that the home screen's presenter implements. It lists the calls for startup and
 * resume, token handling, update checks, messages, the favourites dot and tooltip, fragment
 * switching, store filtering and business mode.
 */
package app.main.mvp

import com.app.tgtg.activities.main.fragments.BaseFragment
import com.app.tgtg.model.local.StoreFilter

/**
 * The home screen's presenter: tabs, the favourites dot and tooltip, messages, business mode.
 */
interface MainPresenter {
    val isBusinessAccount: Boolean
    fun start()
    fun onResume()
    fun handleToken(token: String)
    fun onCreateStoreRequested()
    fun checkForUpdate()
    fun showMessage(text: Int, icon: Int)
    fun setFavoritesIcon(hasDot: Boolean)
    fun showFavoritesTooltip(hasFavoritesForSale: Boolean)
    fun setRefreshNeeded(refreshNeeded: Boolean)
    fun showFragment(fragment: BaseFragment, navigationId: Int)
    fun applyFilter(filter: StoreFilter)
    fun setBusinessMode(businessMode: Boolean)
}
