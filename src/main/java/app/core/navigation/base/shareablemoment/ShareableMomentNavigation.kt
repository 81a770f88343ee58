/*
 * Lets the shareable moment presenter close its screen.
 */
package app.core.navigation.base.shareablemoment

interface ShareableMomentNavigation {
    fun close()
}
