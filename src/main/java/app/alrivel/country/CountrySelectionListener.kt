/*
 * Stores a non-null picked country in the shared view model and shows its display name; a null
 * selection leaves both the model and the label unchanged.
 */
package app.alrivel.country

import app.views.picker.CountryPickerListener
import com.app.tgtg.activities.alrivel.AlriVelCountryFragment
import com.app.tgtg.model.remote.Country

class CountrySelectionListener(
    val owner: AlriVelCountryFragment.CountryPickerSetup
) : CountryPickerListener {
    override fun onCountrySelected(country: Country?) {
        if (country != null) {
            owner.fragment.viewModel.country = country
            owner.fragment.countryTextView?.text = country.displayName
        }
    }
}
