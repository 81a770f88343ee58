/*
 * What the shareable moment view calls to start, share and close.
 */
package app.core.navigation.base.shareablemoment

interface ShareableMomentPresenter {
    fun start()
    fun share()
    fun close()
}
