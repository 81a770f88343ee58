package app.discover.presenter

import app.discover.presenter.list.model.DiscoverListItem
import app.filter.model.DiscoverFilter
import app.navigation.mvp.BasePresenter

/**
 * Presenter for the discover screen, bound to a DiscoverView through BasePresenter.
 */
internal interface DiscoverPresenter : BasePresenter<DiscoverView> {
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
