/*
 * Declares what the picker's view and activity call: searching and choosing places, the device
 * location after permission, the radius, and confirming or resetting the selection.
 */
package app.core.base.screens.locationpicker

import android.location.Address

interface LocationPickerPresenter {
    fun start()
    fun setOnboarding(onboarding: Boolean)
    fun search(query: String)
    fun choosePlace(place: Address)
    fun useMyLocation()
    fun onLocationReady()
    fun onLocationPermissionGranted()
    fun showLocationPermissionDenied()
    fun setRadius(km: Int)
    fun confirm()
    fun isLocationSelectionActive(): Boolean
    fun resetLocationSelection()
}
