/*
 * Collects a phone country code and number for one store signup step, pre-filling both fields from
 * the view model's observed values. On Next, the code is checked first, then the number. An empty
 * field shows its error, disables the button and attaches a text watcher that undoes both on the
 * next edit. With both filled, the values are compared with the current user from AuthStore:
 * unchanged values emit a navigation event, and changed values emit a loading event, are set on
 * that UserData and are saved in the view model's scope.
 */
package com.app.tgtg.activities.alrivel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.app.tgtg.R
import com.app.tgtg.model.remote.UserData
import com.google.android.material.textfield.TextInputLayout
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AuthStore
import app.events.ErrorResource
import app.extensions.setOnClick
import app.client.core.ui.storesignup.StoreSignupBaseFragment
import kotlinx.coroutines.launch

/**
 * Store signup step in which the user enters the phone country code and phone number.
 */
class AlriVelPhoneFragment : StoreSignupBaseFragment() {
    /**
     * These views are looked up in onViewCreated and read only through safe calls.
     */
    private var countryCodeField: EditText? = null
    private var phoneField: EditText? = null
    private var nextButton: Button? = null
    private var countryCodeError: TextView? = null
    private var phoneNumberError: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.store_signup_phone_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val countryCodeLayout = view.findViewById<TextInputLayout>(R.id.countryCodeLayout)
        countryCodeField = view.findViewById(R.id.countryCodeEditField)
        phoneField = view.findViewById(R.id.phoneEditField)
        nextButton = view.findViewById(R.id.btnNext)
        countryCodeError = view.findViewById(R.id.tvCCError)
        phoneNumberError = view.findViewById(R.id.tvPNoError)

        // Only a non-null number switches the title and description to the phone texts; a null
        // value still goes to setText.
        viewModel.phoneNumber.observe(viewLifecycleOwner, {
            phoneField?.setText(it)
            if (it != null) {
                view.findViewById<TextView>(R.id.title).setText(R.string.join_tgtg_phone_title)
                view.findViewById<TextView>(R.id.description).setText(R.string.join_tgtg_phone_description)
            }
        })

        viewModel.countryCode.observe(viewLifecycleOwner, {
            countryCodeField?.setText(it)
        })

        nextButton?.setOnClick {
            val countryCode = countryCodeField?.text.toString()
            val phoneNumber = phoneField?.text.toString()

            // The country code is checked before the number, so when both are empty only the
            // country code error appears.
            if (countryCode.isEmpty()) {
                countryCodeError?.visibility = View.VISIBLE
                nextButton?.isEnabled = false

                // The button stays disabled until this watcher fires, so the user must edit the
                // field before trying again. The watcher removes itself on that first edit, so
                // later typing does not run it again.
                countryCodeField?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        countryCodeError?.visibility = View.GONE
                        nextButton?.isEnabled = true
                        countryCodeField?.removeTextChangedListener(this)
                    }
                })

            } else if (phoneNumber.isEmpty()) {
                phoneNumberError?.visibility = View.VISIBLE
                nextButton?.isEnabled = false

                // Same one-shot pattern as the country code watcher, applied to the number field
                // and its error text.
                phoneField?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        phoneNumberError?.visibility = View.GONE
                        nextButton?.isEnabled = true
                        phoneField?.removeTextChangedListener(this)
                    }
                })
            } else {
                // The keyboard is hidden before either navigating or starting the save.
                hideKeyboard(activity)

                with(viewModel) {
                    val currentUserData: UserData = AuthStore.userDataStore.currentUser()

                    // For example, if the stored user already has this code and number, nothing is
                    // saved and the flow moves straight to the country step.
                    if (countryCode == currentUserData.phoneCountryCode && phoneNumber == currentUserData.phoneNumber) {
                        viewModel.navigateEvent.emit(
                            ErrorResource(
                                R.id.action_alriVelPhoneFragment_to_alriVelCountryFragment
                            )
                        )
                    } else {
                        // The loading event is emitted before the save is launched.
                        loadingEvent.emit(ErrorResource(true))

                        // The entered values are written onto the UserData returned by
                        // currentUser(), and that same object is passed to saveUserData.
                        currentUserData.apply {
                            this.phoneCountryCode = countryCode
                            this.phoneNumber = phoneNumber
                        }

                        // The save runs in viewModelScope, so it is tied to the view model's
                        // lifetime rather than to this view.
                        viewModelScope.launch {
                            viewModel.saveUserData(userData = currentUserData)
                        }
                    }
                }
            }
        }

        // The screen event is recorded each time the view is created.
        AnalyticsTracker.instance.track(AnalyticsEvent.SCREEN_STORE_SIGNUP_STORE_PHONE)
    }

    override fun releaseBindings() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
