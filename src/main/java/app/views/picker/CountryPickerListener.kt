package app.views.picker

import com.app.tgtg.model.remote.Country

/** Told the country picked in a country picker. */
interface CountryPickerListener {
    fun onCountrySelected(country: Country?)
}
