package app.core.base.screens.locationpicker

import com.app.tgtg.activities.locationpicker.LocationPickerActivity

/** The picker's analytics; no event of the app's list belongs to it yet. */
class LocationPickerTracker(val activity: LocationPickerActivity)
