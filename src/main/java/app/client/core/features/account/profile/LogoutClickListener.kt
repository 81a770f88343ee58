/*
 * Logs the user out from the profile screen. In a coroutine launched on the activity, it asks the
 * server to revoke the refresh token, then clears the stored tokens, user data and settings, opens
 * the sign-in chooser in a fresh task and finishes the profile screen.
 */
package app.client.core.features.account.profile

import android.content.Intent
import app.data.api.ApiClient
import app.data.order.AuthStore
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.tabmorestuff.profile.ProfileActivity
import com.app.tgtg.model.remote.RefreshToken
import kotlinx.coroutines.launch

/** Ends the session (on the server, best effort, and on the device) and shows the sign-in chooser. */
class LogoutClickListener(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.launch {
            // runCatching swallows any server or network failure, so the local sign-out below
            // still runs offline. The token must be read here, before setTokens clears it on the
            // next line.
            runCatching { ApiClient.refreshInstance.storeApi.logout(RefreshToken(AuthStore.instance.getRefreshToken())) }
            AuthStore.instance.setTokens(null, null)
            AuthStore.instance.setUserData(null)
            AuthStore.instance.setUserSettings(null)
            val intent = Intent(activity, LandingChooserActivity::class.java)
            // Clearing the task removes the signed-in screens from the back stack, so Back cannot
            // return to them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
            activity.finish()
        }
    }
}
