package app.navigation.base.access

import com.app.tgtg.model.remote.Country

/** Callbacks of the country popup. */
interface CountryPickListener {
    fun onCountryPickCancelled()

    fun onCountryPicked(country: Country?)

    /** The popup closed after a pick. */
    fun onCountryPickerClosed(country: Country?)
}
