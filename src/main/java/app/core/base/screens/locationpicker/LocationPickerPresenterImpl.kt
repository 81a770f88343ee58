/*
 * Holds the picker's state: the onboarding flag, a radius in km seeded from the repository, and
 * the chosen place. search fills the view's results, and choosePlace or onLocationReady sets the
 * selection. confirm writes the selection back and closes through the navigator; with nothing
 * selected it does nothing.
 */
package app.core.base.screens.locationpicker

import android.location.Address
import android.location.Geocoder
import android.os.Build
import app.data.order.AppPreferences
import app.data.order.StoreRepository
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.LatLngInfo
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A place comes from the Geocoder (search by name) or from the device (LocationManager's last
 * known position). Confirm saves it with the radius where StoreRepository and the lists read it.
 */
class LocationPickerPresenterImpl(
    private val view: LocationPickerView,
    private val navigator: LocationPickerNavigator,
    private val tracker: LocationPickerTracker
) : LocationPickerPresenter {

    private val activity = navigator.activity
    private val repository = StoreRepository.getInstance(activity)
    private var onboarding = false
    /**
     * roundToInt turns a stored 12.6 into 13, and confirm stores it back as 13.0, so a fractional
     * radius does not survive a confirm.
     */
    private var radius = repository.radius.roundToInt()

    // The chosen place's name and position; null while nothing is chosen.
    private var selection: Pair<String, LatLngInfo>? = null

    init {
        // Runs at construction, so the view forwards its clicks here from then on.
        view.presenter = this
    }

    override fun start() {
        view.showRadius(radius)
        view.showSelection(null)
    }

    override fun setOnboarding(onboarding: Boolean) {
        this.onboarding = onboarding
    }

    override fun search(query: String) {
        if (query.isBlank()) return
        val geocoder = repository.geocoder
        // API 33 added the asynchronous Geocoder callback; its results are not promised on the
        // main thread, so they are passed through runOnUiThread.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, 5, object : Geocoder.GeocodeListener {
                override fun onGeocode(places: MutableList<Address>) = activity.runOnUiThread { showPlaces(places) }
                override fun onError(message: String?) = activity.runOnUiThread { showPlaces(emptyList()) }
            })
        } else activity.launch {
            showPlaces(withContext(Dispatchers.IO) {
                try { geocoder.getFromLocationName(query, 5) } catch (e: IOException) { null } ?: emptyList()
            })
        }
    }

    private fun showPlaces(places: List<Address>) {
        if (places.isEmpty()) view.showMessage(R.string.location_picker_not_found) else view.showResults(places)
    }

    override fun choosePlace(place: Address) {
        // The label falls back from locality to feature name to the first address line, then to an
        // empty string.
        selection = (place.locality ?: place.featureName ?: place.getAddressLine(0) ?: "") to LatLngInfo(place.latitude, place.longitude)
        view.showSelection(selection!!.first)
        view.collapseSheet()
    }

    override fun useMyLocation() = navigator.requestLocationPermission()

    override fun onLocationPermissionGranted() = onLocationReady()

    // Without a known position the device's location is off: its settings open (result 222).
    override fun onLocationReady() {
        val here = repository.lastKnownLocation()
        if (here == null) {
            view.showMessage(R.string.location_picker_unavailable)
            navigator.openLocationSettings()
            return
        }
        // The saved name is this fixed text, while the view shows the localised string.
        selection = "Your location" to here
        view.showSelection(activity.getString(R.string.location_picker_your_location))
    }

    override fun showLocationPermissionDenied() = view.showMessage(R.string.location_picker_permission_denied)

    override fun setRadius(km: Int) {
        // Not saved yet: leaving without confirm keeps the repository's radius.
        radius = km
        view.showRadius(km)
    }

    override fun confirm() {
        val (name, position) = selection ?: return
        repository.saveLocation(position)
        repository.radius = radius.toDouble()
        AppPreferences.setSelectedLocation(name)
        navigator.close(onboarding)
    }

    override fun isLocationSelectionActive() = selection != null

    override fun resetLocationSelection() {
        selection = null
        view.showSelection(null)
    }
}
