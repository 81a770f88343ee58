/*
 * Runs account deletion for the privacy action screen. The delete request runs on the IO
 * dispatcher, and only a non-null result leads to the local sign-out cleanup and a restart at the
 * landing chooser. The activity is finished in both cases.
 */
package app.privacy.action

import android.content.Intent
import app.data.order.AuthStore
import app.data.order.AppPreferences
import app.navigation.ClearDatabaseCoroutine
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.gateway.local.LocalDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Deletes the user's account server-side then performs the local sign-out cleanup: clears
 * the stored user data, tokens and settings, resets the heartbeat and clears the local
 * database, then navigates to the landing chooser.
 */
class DeleteAccountCoroutine(private val activity: PrivacyActionActivity) {
    suspend fun run() {
        try {
            // The result of DeleteUserCoroutine is only checked for null here. A null result
            // counts as a failed deletion and leaves all local data in place.
            val user = withContext(Dispatchers.IO) {
                DeleteUserCoroutine(activity).run()
            }
            activity.finish()
            if (user == null) {
                activity.showToast(R.string.generic_err_undefined_error)
            } else {
                AuthStore.instance.setUserData(null)
                AuthStore.instance.setUserSettings(null)
                AuthStore.instance.setTokens(null, null)
                AppPreferences.settings.edit().clear().apply()
                val db = LocalDatabase.getInstance(activity)
                AppPreferences.appsettings.edit().putLong("heartbeat", 0).apply()
                // GlobalScope keeps the database clearing running after this activity finishes,
                // since it is not tied to the activity's scope.
                GlobalScope.launch { ClearDatabaseCoroutine(db).run() }
                FirebaseCrashlytics.getInstance().setUserId("")

                // Navigate to the landing page
                val i = Intent(activity, LandingChooserActivity::class.java)
                // NEW_TASK together with CLEAR_TASK starts the landing chooser as the root of a
                // fresh task, so Back cannot return to signed-in screens.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.putExtra("unauthorized", false)
                i.putExtra("deleted", true)
                activity.startActivity(i)
                activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
                activity.finish()
            }
        } catch (e: Throwable) {
            // Any Throwable from the request or the cleanup is shown through AppUtils.showError
            // and not rethrown.
            AppUtils.showError(activity, e)
        }
    }
}
