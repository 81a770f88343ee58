/*
 * Shares a picture given by its image url.
 */
package app.core.navigation.base.shareablemoment

interface ShareableMomentModel {
    fun share(imageUrl: String)
}
