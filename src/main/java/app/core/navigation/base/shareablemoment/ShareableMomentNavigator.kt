/*
 * Closes the shareable moment by sending a back press to its activity.
 */
package app.core.navigation.base.shareablemoment

import android.app.Activity

class ShareableMomentNavigator(private val activity: Activity) : ShareableMomentNavigation {
    override fun close() {
        activity.onBackPressed()
    }
}
