package app.data.order

import android.content.Context
import android.content.SharedPreferences
import app.data.api.ApiClient
import com.app.tgtg.model.remote.Server

/**
 * The app's preference files: appsettings (device-wide: "_googlePlayAvailable", "heartbeat",
 * "currentServer", ...), settings ("isBusinessMode", the filter; cleared on account deletion) and
 * usersettings (keys prefixed with the user id), each under every name callers use.
 * init(Context) must run before any of them is read.
 */
class AppPreferences private constructor() {

    // Saved cards, per user: "_storeCardWithBio" holds the ids paid with biometrics,
    // "_storeCardNoBio" those the user declined it for, "_pendingCards" biometric ones whose
    // first payment is not yet confirmed.

    fun getStoredCardIdsWithBio(): List<String> = readIds("_storeCardWithBio")

    fun getStoredCardIdsNoBio(): List<String> = readIds("_storeCardNoBio")

    fun addBiometricCardId(id: String) = writeIds("_pendingCards", readIds("_pendingCards") + id)

    companion object {
        @JvmField
        val instance = AppPreferences()

        lateinit var appsettings: SharedPreferences
        lateinit var appSettings: SharedPreferences
        lateinit var sharedPreferences: SharedPreferences
        lateinit var settings: SharedPreferences
        lateinit var usersettings: SharedPreferences
        lateinit var userSettings: SharedPreferences

        @JvmStatic
        fun init(context: Context) {
            appsettings = context.getSharedPreferences("appsettings", Context.MODE_PRIVATE)
            appSettings = appsettings
            sharedPreferences = appsettings
            settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            usersettings = context.getSharedPreferences("usersettings", Context.MODE_PRIVATE)
            userSettings = usersettings
            AuthStore.init(context)
            // The saved server is the one called from the start.
            ApiClient.server = Server.fromJson(appsettings.getString("currentServer", null))
        }

        @JvmStatic
        fun getSelectedLocation(): String = appsettings.getString("selectedLocation", null) ?: "No selected location"

        @JvmStatic
        fun setSelectedLocation(location: String) = appsettings.edit().putString("selectedLocation", location).apply()

        @JvmStatic
        fun hasAskedForLocationPermission(): Boolean = appsettings.getBoolean("askedForLocationPermission", false)

        @JvmStatic
        fun setAskedForLocationPermission(asked: Boolean) =
            appsettings.edit().putBoolean("askedForLocationPermission", asked).apply()

        @JvmStatic
        fun setLocationPermissionAsked(asked: Boolean) = setAskedForLocationPermission(asked)

        fun getCardIdentifiers(): List<String> = readIds("_storeCardWithBio")

        fun getSavedMethodIdentifiers(): List<String> = readIds("_storeCardWithBio") + readIds("_storeCardNoBio")

        fun getPendingMethodIdentifiers(): List<String> = readIds("_pendingCards")

        /** A pending card is confirmed once a payment with it has gone through. */
        fun confirmMethodIdentifier(id: String) = writeIds("_pendingCards", readIds("_pendingCards") - id)

        private fun readIds(suffix: String): List<String> =
            usersettings.getString(AuthStore.instance.getUserKey() + suffix, null)
                ?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

        private fun writeIds(suffix: String, ids: List<String>) =
            usersettings.edit().putString(AuthStore.instance.getUserKey() + suffix, ids.joinToString(",")).apply()
    }
}
