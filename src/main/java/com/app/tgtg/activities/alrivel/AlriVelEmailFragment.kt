/*
 * Store sign-up e-mail step. The view model's emailText fills both fields, and InputFieldsSetup
 * works on the fragment's field references once they are assigned. The next button validates the
 * two fields and then hands a copy of the current user, carrying the new e-mail, to
 * emailNextCoroutine on the view model scope. Field and error view references are set in
 * onViewCreated and cleared in releaseBindings.
 */
package com.app.tgtg.activities.alrivel

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.alrivel.country.InputFieldsSetup
import app.alrivel.country.emailNextCoroutine
import app.client.core.ui.storesignup.StoreSignupBaseFragment
import app.data.order.AuthStore
import app.events.ErrorResource
import app.extensions.setOnClick
import com.app.tgtg.R
import kotlinx.coroutines.launch

/**
 * Store signup step in which the user enters the e-mail twice.
 */
class AlriVelEmailFragment : StoreSignupBaseFragment() {
    var emailField: EditText? = null
    var repeatEmailField: EditText? = null
    var emailErrorView: TextView? = null
    var repeatEmailErrorView: TextView? = null
    var nextButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.store_signup_email_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emailField = view.findViewById(R.id.emailEditField)
        repeatEmailField = view.findViewById(R.id.repeatEmailEditField)
        emailErrorView = view.findViewById(R.id.tvEmailError)
        repeatEmailErrorView = view.findViewById(R.id.tvRepeatEmailError)
        nextButton = view.findViewById(R.id.btnEmailNext)

        // Each emailText value overwrites both fields, so a prefilled or restored address starts
        // out matching itself.
        viewModel.emailText.observe(viewLifecycleOwner, {
            emailField?.setText(it)
            repeatEmailField?.setText(it)
        })
        InputFieldsSetup(this).invoke()

        nextButton?.setOnClick {
            // Trimmed, and the repeat field is trimmed too, so surrounding spaces neither fail the
            // pattern nor break the match.
            val email = emailField?.text.toString().trim()
            // The first field must hold an e-mail address, the second the same one; next stays
            // disabled until the flagged field is edited.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailErrorView?.visibility = View.VISIBLE
                nextButton?.isEnabled = false
            } else if (email != repeatEmailField?.text.toString().trim()) {
                repeatEmailErrorView?.visibility = View.VISIBLE
                nextButton?.isEnabled = false
            } else {
                hideKeyboard(activity)
                // Loading is shown before the request is launched.
                viewModel.loadingEvent.value = ErrorResource(true)
                // copy leaves the stored user as it is; only the copy carries the entered e-mail.
                val userData = AuthStore.userDataStore.currentUser().copy(email = email)
                // Launched on the view model scope rather than the view's, so the request keeps
                // running if the view is destroyed mid-step.
                viewModel.viewModelScope.launch { emailNextCoroutine(viewModel, userData) }
            }
        }
    }

    /**
     * Drops every view reference so none outlives the fragment's view.
     */
    override fun releaseBindings() {
        emailField = null
        repeatEmailField = null
        emailErrorView = null
        repeatEmailErrorView = null
        nextButton = null
    }
}
