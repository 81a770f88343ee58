/*
 * Declares the presenter side of the discover screen: verify-banner handling, feed loading,
 * favorite toggling, and opening items or stores, which also receive the adapter that showed the
 * tapped entry; onResume lets the view forward its resume.
 */
package app.discover.presenter

import app.discover.view.BucketAdapter
import app.discover.view.SupermarketListAdapter
import app.navigation.mvp.Presenter
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.model.remote.item.StoreInformation

/**
 * What the discover screen's view asks of its presenter.
 */
internal interface DiscoverPresenter : Presenter {
    fun closeVerifyBanner()
    fun onVerifyBannerClicked()

    fun onVerifyBannerShown()

    fun load(forceRefresh: Boolean)

    fun toggleFavorite(item: DiscoverItem)
    fun openItem(item: DiscoverItem, adapter: BucketAdapter)

    fun attachFavoriteAdapter(adapter: BucketAdapter)

    fun openStore(store: StoreInformation, adapter: SupermarketListAdapter)

    fun onResume()
}
