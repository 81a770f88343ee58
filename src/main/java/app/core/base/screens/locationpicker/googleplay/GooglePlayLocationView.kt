package app.core.base.screens.locationpicker.googleplay

import android.os.Bundle
import app.core.base.screens.locationpicker.fallback.FallbackLocationView
import com.app.tgtg.activities.locationpicker.LocationPickerActivity

/** With Google Play services: no map library is built in here, so it is the fallback picker. */
class GooglePlayLocationView(activity: LocationPickerActivity, savedInstanceState: Bundle?) :
    FallbackLocationView(activity, savedInstanceState)
