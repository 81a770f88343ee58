package app.data.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.data.api.ApiClient
import com.app.tgtg.model.remote.item.LatLngInfo

/**
 * The user's location (the point discover and store requests are made around), kept as JSON under
 * "location" in AppPreferences.appsettings, and the location permission.
 */
class StoreRepository private constructor(private val context: Context) {

    // No saved location gives 0,0.
    fun getLatLngInfo(): LatLngInfo =
        AppPreferences.appsettings.getString("location", null)
            ?.let { ApiClient.json.decodeFromString(LatLngInfo.serializer(), it) } ?: LatLngInfo(0.0, 0.0)

    fun getLatLng(): LatLngInfo = getLatLngInfo()

    fun getLocation(): LatLngInfo = getLatLngInfo()

    /** The sign-in screen hands its view model the repository through StoreRepository.get(ctx).repository(). */
    fun repository(): StoreRepository = this

    fun saveLocation(location: LatLngInfo) {
        AppPreferences.appsettings.edit().putString("location", ApiClient.json.encodeToString(LatLngInfo.serializer(), location)).apply()
    }

    /** The radius (km) around the location that the lists show, chosen in the location picker. */
    var radius: Double
        get() = AppPreferences.appsettings.getFloat("radius", 30f).toDouble()
        set(value) = AppPreferences.appsettings.edit().putFloat("radius", value.toFloat()).apply()

    /** Whether a location was ever chosen, i.e. the location step of onboarding is done. */
    val isLocationChosen: Boolean
        get() = AppPreferences.appsettings.contains("location")

    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    // The answer arrives in the activity's onRequestPermissionsResult with request code 1.
    fun requestPermission(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)

    /** Saves the device's last known location, asking for the permission first when needed. */
    @SuppressLint("MissingPermission")
    fun fetch(activity: Activity) {
        if (!hasLocationPermission()) {
            requestPermission(activity)
            return
        }
        lastKnownLocation()?.let { saveLocation(it) }
    }

    /** Finds places by name for the location picker. */
    val geocoder by lazy { Geocoder(context) }

    /** The newest position any enabled provider knows (the permission must be held), or null. */
    @SuppressLint("MissingPermission")
    fun lastKnownLocation(): LatLngInfo? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?.let { LatLngInfo(it.latitude, it.longitude) }
    }

    companion object {
        private var repository: StoreRepository? = null

        @JvmStatic
        fun getInstance(context: Context): StoreRepository =
            repository?.takeIf { it.context == context.applicationContext }
                ?: StoreRepository(context.applicationContext).also { repository = it }

        @JvmStatic
        fun get(context: Context): StoreRepository = getInstance(context)

        // Callers reach the repository of a context through StoreRepository.moduleRegistry.resolve.
        val moduleRegistry: Companion
            get() = this

        fun resolve(context: Context): StoreRepository = getInstance(context)
    }
}
