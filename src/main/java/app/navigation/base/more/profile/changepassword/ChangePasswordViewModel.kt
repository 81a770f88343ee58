/*
 * Builds the request from the activity's two password fields, shows a loading overlay and calls
 * the store API inside viewModelScope. The overlay is hidden however the call ends.
 */
package app.navigation.base.more.profile.changepassword

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.api.ApiClient
import app.util.AppUtils
import app.util.ErrorUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity
import com.app.tgtg.views.LoadingOverlay
import io.reactivex.Observable
import kotlinx.coroutines.launch

/**
 * Sends the password change. Success returns result 1 to the profile (its snackbar); a refused
 * current password shows the message under that field.
 */
class ChangePasswordViewModel : ViewModel() {
    lateinit var enteredStrings: Observable<Unit>
    /**
     * changePassword calls show on this at once, so it must be assigned first; reading an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var canceller: LoadingOverlay

    fun changePassword(activity: ChangePasswordActivity) {
        val request = ChangePasswordRequest(activity.currentPassword, activity.newPassword)
        // The overlay is placed over the activity's root content view.
        canceller.show(activity.findViewById(android.R.id.content))
        viewModelScope.launch {
            try {
                ApiClient.instance.storeApi.changePassword(request)
                AppUtils.hideKeyboard(activity)
                activity.setResult(1)
                activity.finish()
            } catch (e: Exception) {
                // An HTTP 403 means the current password was refused. Every other failure goes to
                // the generic error display.
                if (ErrorUtils.isHttpError(e, 403)) {
                    activity.findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.VISIBLE
                } else {
                    AppUtils.showError(activity, e)
                }
            } finally {
                // finally hides the overlay after success, after a 403 and after any other
                // exception alike.
                canceller.hide()
            }
        }
    }
}
