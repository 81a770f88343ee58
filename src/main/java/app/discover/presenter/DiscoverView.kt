/*
 * Declares what the presenter drives on screen: the verify banner, messages and snackbars,
 * progress, no-results and filter states, and the bucket list.
 */
package app.discover.presenter

import app.discover.presenter.list.model.DiscoverListItem
import app.filter.model.DiscoverFilter
import app.navigation.mvp.BasePresenter

/**
 * The discover screen's view, driven by its DiscoverPresenter.
 */
internal interface DiscoverView : BasePresenter<DiscoverPresenter> {
    fun setVerifyBannerVisible(visible: Boolean)
    fun showMessage(textRes: Int)

    fun showNoResults()
    fun hideState()
    fun showProgress()

    fun showPanicMessage(message: String)
    fun hideVerifyBanner()
    fun showSnackbar()

    fun clearBuckets()
    fun onStop()

    fun showState(state: DiscoverFilter)
    fun showBuckets(buckets: List<DiscoverListItem>)
}
