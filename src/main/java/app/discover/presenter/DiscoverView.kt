package app.discover.presenter

import app.discover.presenter.list.model.DiscoverListItem
import app.filter.model.DiscoverFilter
import app.navigation.mvp.BasePresenter

/**
 * The discover screen's view, driven by its DiscoverPresenter.
 */
internal interface DiscoverView : BasePresenter<DiscoverPresenter> {
    fun setLoading(isLoading: Boolean)
    fun setItemCount(count: Int)

    fun showNoResults()
    fun hideNoResults()
    fun showNoConnection()

    fun showError(message: String)
    fun hideError()
    fun showSnackbar()

    fun reload()
    fun onStop()

    fun showFilters(filter: DiscoverFilter)
    fun showBuckets(buckets: List<DiscoverListItem>)
}
