/*
 * Handles clicks on a GenericErrorView by kind. Kind 0 asks the view's activity for fine-location
 * permission and records that it was asked. Kind 1 resolves an object from StoreRepository's
 * module registry with the view's context and calls fetch with that activity.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import app.data.order.AppPreferences
import app.data.order.StoreRepository
import com.app.tgtg.customview.GenericErrorView

class LocationErrorClickLambda(
    private val kind: Int, private val target: Any?
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            // The view's context must be an Activity, and 201 is the request code the permission
            // result comes back with.
            0 -> ({ ActivityCompat.requestPermissions((target as GenericErrorView).context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 201)
                    AppPreferences.setLocationPermissionAsked(true)
                })()
            1 -> ({ StoreRepository.moduleRegistry.resolve((target as GenericErrorView).context).fetch((target as GenericErrorView).context as Activity) })()
        }
    }
}
