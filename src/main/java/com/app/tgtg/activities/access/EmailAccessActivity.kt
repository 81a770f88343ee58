/*
 * Runs the email login and email sign-up screen, choosing the mode from the EXISTING_USER intent
 * extra. updateLoginMode lays out the form for that mode; in sign-up mode it also observes the
 * view model's country list, builds the country popup and preselects a country. The submit button
 * validates the inputs, builds a login or sign-up request and passes it, with the view model, to
 * an EmailAuthDataSource. Outcomes come back as authResult, errors and navigation events on the
 * view model, and the observers registered in onCreate turn them into toasts, dialogs, field
 * errors or a new activity.
 */
package com.app.tgtg.activities.access

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.data.order.AppPreferences
import app.data.order.StoreRepository
import app.navigation.base.BaseMarginActivity
import app.navigation.base.access.AccessViewModel
import app.navigation.base.access.AlertRetryListener
import app.navigation.base.access.AuthResult
import app.navigation.base.access.CountryPickListener
import app.dialogs.AlertDialogBuilder
import app.navigation.dialogs.CountryPopup
import app.util.ErrorUtils
import app.core.common.events.EventObserver
import app.core.common.navigation.NavigationRequest
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.navigation.services.auth.EmailAuthDataSource
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.user.requests.LoginByEmailRequest
import com.app.tgtg.model.remote.user.requests.SignUpByEmailRequest
import kotlinx.android.synthetic.main.email_access_view.*
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * The mode and the selected country decide both the layout and the request that is sent, so
 * isExistingUser must be set before updateLoginMode runs.
 */
class EmailAccessActivity: BaseMarginActivity() {

    /**
     * Stays null in login mode and until the country list arrives in sign-up mode; until then a
     * tap on the country field does nothing because of the safe call.
     */
    var countryPopup: CountryPopup? = null
    /**
     * Read from the intent in onCreate; a missing extra gives false, so the screen opens in
     * sign-up mode.
     */
    var isExistingUser: Boolean = false
    /**
     * Built lazily through a factory that receives the store repository; the same instance is
     * handed to the data sources, which report their results back through it.
     */
    val viewModel: AccessViewModel by viewModels() {
        AccessViewModel.Factory(StoreRepository.get(this).repository())
    }

    /**
     * The default of true lets the result handlers re-enable the button, while the terms checkbox
     * passes its checked state so unchecking disables submission.
     */
    private fun updateSignupButton(turnOn: Boolean = true) {
        btnSignup.isEnabled = turnOn
    }

    /**
     * The choice is stored on the view model because the sign-up click reads selectedCountry from
     * there. A null country shows the placeholder text and passes empty terms and privacy URLs to
     * the agree text.
     */
    private fun onCountrySelected(country: Country?) {
        viewModel.selectedCountry = country
        termsView.setCountry(country)
        if (country == null) {
            etCountryText.text = resources.getString(R.string.terms_no_country_selected)
            termsView.setAgreeText(
                this,
                R.string.terms_agree_terms_and_conditions, "", "")
        }
        else {
            etCountryText.text = country.displayName
            termsView.setAgreeText(
                this,
                R.string.terms_agree_terms_and_conditions,
                country.termsUrl ?: "",
                country.privacyUrl ?: "")
        }
    }

    /**
     * Showing the error also hides the spinner, because the submit click makes it visible before
     * validation runs; hiding the error leaves the spinner as it is.
     */
    fun showEmailError(show: Boolean) {
        if (show) {
            loading.visibility = View.GONE
            emailError.visibility = View.VISIBLE
            emailInput.background = getDrawable(R.drawable.signup_input_error_background)
        } else {
            emailError.visibility = View.GONE
            emailInput.background = getDrawable(R.drawable.signup_input_background)
        }
    }

    /**
     * messageId is only read when show is true. Each error display re-installs the clear button's
     * listener, which empties the field, refocuses it and resets the error state.
     */
    fun showPasswordError(show: Boolean, messageId: Int) {
        if (show) {
            passwordError.text = getString(messageId)
            passwordError.visibility = View.VISIBLE
            passwordInput.background = getDrawable(R.drawable.signup_input_error_background)
            passwordClear.visibility = View.VISIBLE
            loading.visibility = View.GONE
            ErrorUtils.setSafeClickListener(passwordClear) {
                passwordInput.setText("")
                passwordInput.requestFocus()
                passwordError.visibility = View.GONE
                passwordClear.visibility = View.GONE
                passwordInput.background =
                    getDrawable(R.drawable.signup_input_background)
            }
        } else {
            passwordError.visibility = View.GONE
            passwordInput.background = getDrawable(R.drawable.signup_input_background)
            passwordClear.visibility = View.GONE
        }
    }

    /**
     * Called once from onCreate. The login branch hides the country fields and wires
     * forgot-password; the sign-up branch shows the spinner until the country list arrives and
     * asks the view model to load it.
     */
    fun updateLoginMode() {
        if (isExistingUser) {
            loading.visibility = View.GONE
            termsView.setTermsRequired(false)
            toolbarTitle.setText(R.string.log_in_title)
            countryTitle.visibility = View.GONE
            etCountryText.visibility = View.GONE
            passwordTitle.text = getString(R.string.log_in_password)
            passwordInput.hint = getString(R.string.log_in_password_hint)
            passwordInput.text?.clear()
            passwordError.visibility = View.GONE
            emailError.visibility = View.GONE
            btnSignup.text = getString(R.string.log_in_button)
            btnForgotPw.visibility = View.VISIBLE
            info.visibility = View.INVISIBLE
            // A valid address starts a password reset in the view model's scope and relabels the
            // button for resending; an empty or malformed one only shows the email error.
            ErrorUtils.setSafeClickListener(btnForgotPw) {
                val email = emailInput.text.toString()
                if (isValidEmail(email)) {
                    viewModel.viewModelScope.launch { viewModel.sendPasswordReset(email) }
                    btnForgotPw.setText(R.string.log_in_forgot_password_resend)
                } else {
                    showEmailError(true)
                }
            }
        }
        else {
            termsView.setTermsRequired(true)
            toolbarTitle.setText(R.string.sign_up_title)
            countryTitle.visibility = View.VISIBLE
            etCountryText.visibility = View.VISIBLE
            passwordTitle.text = getString(R.string.sign_up_create_password)
            passwordInput.hint = getString(R.string.sign_up_create_password_hint)
            passwordInput.text?.clear()
            passwordError.visibility = View.GONE
            emailError.visibility = View.GONE
            btnForgotPw.visibility = View.GONE
            info.visibility = View.INVISIBLE
            loading.visibility = View.VISIBLE
            // An empty list shows a generic error toast and leaves the screen. Otherwise the popup
            // is built from the list and a default country is picked with AppUtils.findCountry and
            // applied to the form.
            viewModel.countries.observe(this, object: Observer<ArrayList<Country>> {
                override fun onChanged(t: ArrayList<Country>) {
                    loading.visibility = View.GONE
                    if (t.isEmpty()) {
                        Toast.makeText(this@EmailAccessActivity, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT)
                            .show()
                        onBackPressed()
                    } else {
                        countryPopup = CountryPopup(this@EmailAccessActivity, t,
                            object : CountryPickListener {
                                // Cancelling and picking are not acted on; only closing the popup
                                // applies the country, and a null country there resets the field
                                // to the placeholder.
                                override fun onCountryPickCancelled() {
                                }

                                override fun onCountryPicked(country: Country?) {
                                }

                                override fun onCountryPickerClosed(country: Country?) {
                                    onCountrySelected(country)
                                }
                            })
                        viewModel.selectedCountry =
                            AppUtils.findCountry(this@EmailAccessActivity, t)
                        this@EmailAccessActivity.onCountrySelected(viewModel.selectedCountry)
                    }
                }
            })
            // Loading is started after the observer is registered, so the form is filled in when
            // the list is delivered.
            viewModel.loadCountries()
            ErrorUtils.setSafeClickListener(etCountryText) {
                countryPopup?.showAtLocation(it, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * An empty address is rejected before the malformed-address check runs.
     */
    fun isValidEmail(email: String): Boolean {
        return email.isNotEmpty() && !AppUtils.isMalformedEmail(email)
    }

    /**
     * Keyboard hiding follows the normal back handling; the empty country list and result code 6
     * also leave the screen through here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.hideKeyboard(this)
    }

    @SuppressLint("CheckResult")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature is requested before setContentView, since window features must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(com.app.tgtg.R.layout.email_access_view)

        isExistingUser = intent.getBooleanExtra("EXISTING_USER", false)

        termsView.setCheckboxVisible(true)
        // Accepting the terms is required only for sign-up.
        termsView.setTermsRequired(!isExistingUser)
        termsView.setOnChecked { turnOn ->
            updateSignupButton(turnOn)
        }

        // Any error event is passed to AppUtils.handleError and then the activity is closed.
        viewModel.errors.observe(
            this,
            EventObserver<Throwable> { throwable ->
                AppUtils.handleError(this, throwable)
                this@EmailAccessActivity.finish()
            })

        // When a navigation request has clearTask set, finishAffinity also closes this activity
        // and the ones beneath it in the task that share its affinity.
        viewModel.navigation.observe(
            this,
            Observer { event ->
                if (event is NavigationRequest) {
                    startActivity(event.toIntent(this))
                    overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                    if (event.clearTask)
                        finishAffinity()
                }
            })

        viewModel.authResult.observe(
            this,
            EventObserver<AuthResult> { result ->
                when(result.code) {
                    // These codes cause no change on this screen.
                    1, 3, 5 -> {
                    }
                    // In login mode this shows a password error. In sign-up mode it hides the
                    // keyboard and shows a non-cancelable dialog that quotes the typed email and
                    // whose negative button uses AlertRetryListener.
                    2 -> {
                        if (isExistingUser) {
                            showPasswordError(true, R.string.login_password_error)
                        }
                        else {
                                AppUtils.hideKeyboard(this)
                                AlertDialogBuilder(this).apply {
                                setTitle(R.string.terms_sign_up_error_title)
                                message =
                                    String.format(
                                        getString(R.string.terms_sign_up_error_description),
                                        emailInput.text.toString()
                                    )
                                setPositiveButton(R.string.terms_sign_up_error_button_1)
                                if (!isExistingUser) {
                                    setNegativeButton(R.string.terms_sign_up_error_button_2)
                                    buttonTextColor = R.color.dark_gray
                                    buttonFont = R.font.open_sans_bold
                                    cancelable = false
                                    setNegativeListener(
                                        AlertRetryListener(
                                            this@EmailAccessActivity
                                        )
                                    )
                                }
                                show()
                            }
                        }
                    }
                    // Code 4 hides the spinner and re-enables the submit button.
                    4 -> {
                        loading.visibility = View.GONE
                        updateSignupButton()
                    }
                    // Shows a connection toast and hides the spinner but leaves the button state
                    // unchanged.
                    7 -> {
                        loading.visibility = View.GONE
                        Toast.makeText(
                            this, resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Uses the result's message when it has one, falling back to a generic error,
                    // then leaves the screen without hiding the spinner.
                    6 -> {
                        Toast.makeText(this,
                            resources.getText(result.messageRes ?: R.string.generic_err_undefined_error),
                            Toast.LENGTH_SHORT)
                            .show()
                        onBackPressed()
                    }
                    else -> {
                        // Every other code shows the result's message, or a servers-busy message
                        // when there is none, and re-enables the button.
                        loading.visibility = View.GONE
                        Toast.makeText(this,
                            resources.getText(result.messageRes ?: R.string.generic_error_servers_are_busy),
                            Toast.LENGTH_SHORT)
                            .show()
                        updateSignupButton()
                    }
                }
            })

        // Only true changes anything; false leaves the info view as it is, and updateLoginMode
        // sets it to INVISIBLE.
        viewModel.showInfo.observe(this, Observer { show ->
            if (show)
                info.visibility = View.VISIBLE
        })

        updateLoginMode()

        AppUtils.setWindowColor(this.window, this, android.R.color.white)

        // The margin subscription is registered through addDisposable, so the base activity holds
        // it rather than this screen.
        addDisposable(
            getMargins().subscribe { margins ->
                AppUtils.applyTopMargin(header, margins.topDelta)
                AppUtils.applyBottomMargin(content, margins.bottomDelta)
            })

        ErrorUtils.setSafeClickListener(btnSignup) {
            var valid = true
            if (AppUtils.isNetworkAvailable(this)) {
                loading.visibility = View.VISIBLE
                // An invalid email skips the password check
                if (emailInput.text?.let { it.isEmpty() || !isValidEmail(it.toString()) } == true) {
                    showEmailError(true)
                    valid = false
                } else if (passwordInput.text?.let { it.length < 4 } == true) {
                    showPasswordError(true, R.string.log_in_invalid_password_error)
                    valid = false
                }
                if (valid) {
                    if (isExistingUser) {
                        val email = emailInput.text.toString()
                        val password = passwordInput.text.toString()
                        val dataSource = EmailAuthDataSource()
                        val platform = if (!AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID_HMS" else "ANDROID"
                        val request = LoginByEmailRequest(platform, email, password)
                        // The view model is passed along so the login outcome reaches the
                        // authResult, errors and navigation observers.
                        dataSource.launch { dataSource.loginByEmail(request, viewModel) }
                    } else {
                        val email = emailInput.text.toString()
                        val password = passwordInput.text.toString()
                        // A sign-up request is sent only when a country is selected. Its ISO code
                        // becomes countryId. Without one the spinner is hidden again.
                        if (viewModel.selectedCountry != null) {
                            val dataSource = EmailAuthDataSource()
                            val platform = if (AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) "ANDROID" else "ANDROID_HMS"
                            // The country was checked for null just above.
                            val iso = viewModel.selectedCountry!!.iso
                            val request = SignUpByEmailRequest(
                                countryId = iso,
                                platform = platform,
                                email = email,
                                password = password
                            )
                            // The sign-up outcome likewise comes back through the view model's
                            // observers.
                            dataSource.launch { dataSource.signUpByEmail(request, viewModel) }
                        } else {
                            loading.visibility = View.GONE
                        }
                    }
                }
            } else
                Toast.makeText(this, resources.getText(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later), Toast.LENGTH_SHORT)
                    .show()
        }

        // Focusing the field clears its error. Leaving it marks only non-blank, invalid text, so
        // an empty field is flagged only on submit.
        emailInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showEmailError(false)
            } else {
                with(emailInput.text) {
                    if (!this.isNullOrBlank() && !isValidEmail(this.toString())) {
                        showEmailError(true)
                    }
                }
            }
        }

        // The password field works the same way; for example leaving "abc" behind marks it as too
        // short, while an empty field is not marked.
        passwordInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showPasswordError(false, R.string.log_in_invalid_password_error)
            } else {
                with(passwordInput.text) {
                    if (!this.isNullOrBlank() && this.length < 4) {
                        showPasswordError(true, R.string.log_in_invalid_password_error)
                    }
                }
            }
        }

        ErrorUtils.setSafeClickListener(btnBack) { onBackPressed() }

        // The screen view is recorded for analytics only in sign-up mode.
        if (!isExistingUser)
            AnalyticsTracker.trackScreen(AnalyticsEvent.SCREEN_SIGNUP_EMAIL)
    }
}
