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
    fun showLoading()
    fun hideLoading()

    fun showEmptyState()

    fun setRefreshing(refreshing: Boolean)

    fun showItem(listItem: DiscoverItem)
    /**
     * The caller supplies the adapter, and the view only displays it.
     */
    fun showItemDetails(item: DiscoverItem, adapter: BucketAdapter)

    fun showFilter(adapter: BucketAdapter)

    fun showStore(store: StoreInformation, adapter: SupermarketListAdapter)

    fun onResume()
}
