/*
 * The shareable moment screen as the presenter sees it.
 */
package app.core.navigation.base.shareablemoment

interface ShareableMomentView {
    var presenter: ShareableMomentPresenter?
    fun showImage(url: String?)
    fun resume()
    fun refresh()
}
