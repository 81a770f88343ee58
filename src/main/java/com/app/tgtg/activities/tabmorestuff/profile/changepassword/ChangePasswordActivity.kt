/*
 * Runs the change-password screen. onCreate inflates the layout, gives the view model an
 * Observable built by TextWatcherOnSubscribe over this activity plus a LoadingOverlay as its
 * canceller, then subscribes EnteredStringsConsumer to that stream. The three getters read the
 * EditText fields, and hasPasswordErrors checks those values and writes any message to the
 * new-password error label. The submit button starts hidden, and the activity itself is passed to
 * the consumer and to both click listeners.
 */
package com.app.tgtg.activities.tabmorestuff.profile.changepassword

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import com.app.tgtg.views.LoadingOverlay
import app.navigation.base.BaseMarginActivity
import app.navigation.base.more.profile.changepassword.ActionClickListener
import app.navigation.base.more.profile.changepassword.BackClickListener
import app.navigation.base.more.profile.changepassword.ChangePasswordViewModel
import app.navigation.base.more.profile.changepassword.EnteredStringsConsumer
import app.navigation.base.more.profile.changepassword.TextWatcherOnSubscribe
import app.util.ErrorUtils
import app.util.AppUtils
import com.app.tgtg.R
import io.reactivex.Observable

class ChangePasswordActivity : BaseMarginActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The viewModels delegate creates the view model lazily on first access and keeps it for this
     * activity, so it outlives configuration changes.
     */
    val viewModel by viewModels<ChangePasswordViewModel>()

    /**
     * Each getter looks the view up and reads its text on every access, so values are never
     * cached.
     */
    val currentPassword: String
        get() {
            return findViewById<EditText>(R.id.etCurrentPassword).text.toString()
        }

    val newPassword: String
        get() {
            return findViewById<EditText>(R.id.etNewPassword).text.toString()
        }

    val newPasswordRepeat: String
        get() {
            return findViewById<EditText>(R.id.etNewPasswordRepeat).text.toString()
        }

    // Returns true when the entered passwords are not valid.
    fun hasPasswordErrors(currentPassword: String,
                          newPassword: String,
                          newPasswordRepeat: String): Boolean {
        var hasError = false

        // An empty current password fails at once without showing any message.
        if(currentPassword.isEmpty()) {
            return true
        }

        if(AppUtils.isEmptyInput(newPassword) || AppUtils.isEmptyInput(newPasswordRepeat)) {
            hasError = true
        } else {
            // Example: "abcd" and "abce" differ, so the mismatch message is shown and the length
            // check is skipped.
            if (newPassword != newPasswordRepeat) {
                showNewPasswordError(R.string.profile_change_password_error_passwords_dont_match)

                hasError = true
            } else {
                // Example: "abc" and "abc" match but are 3 characters long, so the under-4 message
                // is shown; "abcd" passes.
                if(!newPassword.isEmpty() && newPassword.length < 4 || !newPasswordRepeat.isEmpty() && newPasswordRepeat.length < 4) {
                    showNewPasswordError(R.string.profile_change_password_error_less_than_4)

                    hasError = true
                }
            }
        }

        return hasError
    }

    /**
     * Nothing in this class hides the label again once it has been made visible.
     */
    fun showNewPasswordError(@StringRes errorTextRes: Int) {
        findViewById<TextView>(R.id.tvNewPasswordError).apply {
            setText(errorTextRes)
            visibility = View.VISIBLE
        }
    }

    fun hideSubmitButton() {
        findViewById<ImageButton>(R.id.ibAction).apply {
            visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        AppUtils.hideKeyboard(this)

        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.change_password_view)

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.profile_change_password_title)

        // The stream must be assigned before the subscribe call further down reads it back from
        // the view model.
        this.viewModel.enteredStrings = Observable.create(TextWatcherOnSubscribe(this))

        this.viewModel.canceller = LoadingOverlay(this)

        // INVISIBLE rather than GONE keeps the labels' layout space, so showing an error later
        // does not shift the fields.
        findViewById<TextView>(R.id.tvNewPasswordError).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.INVISIBLE

        hideSubmitButton()

        // The subscription is registered through addDisposable rather than kept in a field.
        this.addDisposable(this.viewModel.enteredStrings.subscribe(EnteredStringsConsumer(this)))

        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(BackClickListener(this))

        ErrorUtils.setClickAction(findViewById<ImageButton>(R.id.ibAction), ActionClickListener(this))

        this.applyWindowInsets()
    }
}
