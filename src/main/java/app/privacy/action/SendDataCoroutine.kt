package app.privacy.action

import app.data.order.AuthStore
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Requests an export of the user's data, sent to the account e-mail or, when that is empty,
 * to the e-mail entered in the view model, then finishes the activity.
 */
class SendDataCoroutine(private val activity: PrivacyActionActivity) {
    suspend fun run() {
        val viewModel = activity.viewModel
        try {
            // Check Email
            var email = AuthStore.instance.getUserData().email
            // The account e-mail takes precedence; the entered e-mail is used only when the
            // account has none.
            if (AppUtils.isEmpty(email)) {
                if (!AppUtils.isEmpty(viewModel.enteredEmail)) {
                    email = viewModel.enteredEmail
                }
            }
            // With no e-mail at all, nothing is requested and the activity stays open.
            if (AppUtils.isEmpty(email)) {
                activity.showToast(R.string.generic_err_undefined_error)
            } else {
                // Request data export on IOPool
                val user = withContext(Dispatchers.IO) { ExportUserDataCoroutine(activity, email!!).run() }
                if (user == null) {
                    activity.showToast(R.string.generic_err_undefined_error)
                } else {
                    // RESULT_SNACK is set only after a successful export request.
                    activity.setResult(PrivacyActionActivity.RESULT_SNACK)
                }
                // This finishes whether or not the export succeeded.
                activity.finish()
            }
        } catch (e: Throwable) {
            AppUtils.showError(activity, e)
        }
    }
}
