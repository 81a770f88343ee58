package app.privacy.action

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.launch

/**
 * Stores the e-mail typed into the popup and validates it: shows the error message if it is
 * rejected, otherwise starts [SendDataCoroutine] and closes the popup.
 */
class EmailConfirmListener<T>(private val activity: PrivacyActionActivity, private val emailField: EditText,
                                        private val validator: (String?) -> Int,
                                        private val errorView: TextView,
                                        private val popup: PopupWindow) : (T?) -> Unit {
    override fun invoke(v: T?) {
        val viewModel = activity.viewModel
        // This is stored on the view model so SendDataCoroutine can use it when the account has no
        // e-mail.
        viewModel.enteredEmail = emailField.text.toString()
        val errorMsg = validator.invoke(activity.viewModel.enteredEmail);
        // A result of -1 means the validator accepted the input.
        if (errorMsg != -1) {
            errorView.setText(errorMsg)
            errorView.visibility = (View.VISIBLE)
        } else {
            errorView.visibility = (View.INVISIBLE)

            // The request runs in the activity's scope, so dismissing the popup does not cancel
            // it.
            activity.launch { SendDataCoroutine(activity).run() }

            popup.dismiss()
        }
    }
}
