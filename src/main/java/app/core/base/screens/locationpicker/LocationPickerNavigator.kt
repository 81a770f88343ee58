package app.core.base.screens.locationpicker

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.util.HomeScreenNavigationBuilder

class LocationPickerNavigator(val activity: LocationPickerActivity) {

    fun requestLocationPermission() = activity.requestLocationPermission()

    // The activity hears back under 222 and asks the presenter again.
    fun openLocationSettings() = activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 222)

    /** Onboarding goes on to Discover; otherwise the caller (request 1212) gets a result that makes its lists reload. */
    fun close(onboarding: Boolean) {
        if (onboarding) {
            activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("ACTION", HomeScreenNavigationBuilder.Actions.FORCE_SHOW_DISCOVER))
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("refresh", true))
        }
        activity.finish()
        activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }
}
