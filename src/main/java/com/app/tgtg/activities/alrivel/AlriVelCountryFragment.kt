/*
 * Store sign-up country step. CountryPickerSetup fetches the country list with a token refresh and
 * builds a CountryPopup whose picks go to a CountrySelectionListener. PopupShowAction makes the
 * country text open that popup. The next button checks that the view model holds a country before
 * LoadCountryAction runs. The view model's countryNextEvent then opens the sign-up form web view
 * when the country is allowed, or posts navigation code 321 otherwise. View references live in
 * nullable fields that are set in onViewCreated and cleared in releaseBindings.
 */
package com.app.tgtg.activities.alrivel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.alrivel.country.CountrySelectionListener
import app.alrivel.country.LoadCountryAction
import app.alrivel.country.PopupShowAction
import app.client.core.ui.storesignup.StoreSignupBaseFragment
import app.events.ErrorResource
import app.extensions.observeEvent
import app.extensions.setOnClick
import app.navigation.Navigator
import app.navigation.base.access.CountryPickListener
import app.navigation.dialogs.CountryPopup
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.Country
import kotlinx.coroutines.launch

/**
 * Store signup step in which the user picks the store's country; an allowed country opens the
 * sign-up form, another one the store suggestion form.
 */
class AlriVelCountryFragment : StoreSignupBaseFragment() {
    /**
     * Set in onViewCreated and cleared in releaseBindings; CountryPickerSetup reads it to attach
     * the popup click.
     */
    var countryTextView: TextView? = null
    /**
     * Stays null until the country list has loaded, and a failed load leaves it null.
     */
    var popupWindow: PopupWindow? = null

    /** Loads the countries into the popup, which the country text opens. */
    class CountryPickerSetup(val fragment: AlriVelCountryFragment) {
        fun invoke() {
            val selection = CountrySelectionListener(this)
            // Runs on the view's lifecycle scope, so the fetch is cancelled with the view, while
            // the click set below is attached at once, before the popup exists.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val countries = withTokenRefresh { it.getCountries() }
                    fragment.popupWindow = CountryPopup(fragment.requireActivity(), countries, object : CountryPickListener {
                        override fun onCountryPickCancelled() {}
                        override fun onCountryPicked(country: Country?) = selection.onCountrySelected(country)
                        override fun onCountryPickerClosed(country: Country?) {}
                    })
                } catch (e: Exception) {
                    // Any failure of the fetch goes to the view model's error event and leaves
                    // popupWindow unset.
                    fragment.viewModel.errorEvent.value = ErrorResource(e)
                }
            }
            fragment.countryTextView?.setOnClick(PopupShowAction(this))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.store_signup_country_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countryTextView = view.findViewById(R.id.countryTextView)
        viewModel.country?.let { countryTextView?.text = it.displayName }
        CountryPickerSetup(this).invoke()

        val countryError = view.findViewById<View>(R.id.tvCountryError)
        view.findViewById<View>(R.id.btnCountryNext).setOnClick {
            // The check reads the view model's country, not the text, so only a country actually
            // picked passes.
            if (viewModel.country == null) {
                countryError.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the error's space, so the layout does not shift
                // when it toggles.
                countryError.visibility = View.INVISIBLE
                LoadCountryAction(this).invoke()
            }
        }

        // When the answer is not allowed and no signup is loaded, nothing happens.
        viewModel.countryNextEvent.observeEvent(viewLifecycleOwner) { allowed ->
            val signup = viewModel.signup
            if (allowed) {
                Navigator.openWebView(requireActivity(), "alrivel", signup?.formUrl, R.string.store_signup_form_title)
            } else if (signup != null) {
                // Stores can't join in this country yet: the user may suggest the store instead.
                viewModel.navigationEvent.value = ErrorResource(321)
            }
        }
    }

    /**
     * Dismisses an open popup and drops the view references so none outlive the fragment's view.
     */
    override fun releaseBindings() {
        popupWindow?.dismiss()
        popupWindow = null
        countryTextView = null
    }
}
