package app.profile.notifications

import androidx.lifecycle.viewModelScope
import app.data.order.AuthStore
import app.data.order.AppPreferences
import com.app.tgtg.activities.tabmorestuff.profile.notificationsettings.NotificationSettingsActivity
import com.leanplum.Leanplum
import kotlinx.coroutines.launch

/**
 * Saves the newsletter choice: marks the re-opt-in e-mail popup as seen, updates the cached
 * user data and the Leanplum user attribute, then pushes the user data to the server.
 */
class NewsletterSwitchCoroutine(
    private val activity: NotificationSettingsActivity,
    private val newsletterOptIn: Boolean
) {
    /**
     * This returns without waiting for the server upload, which runs in the view model's scope.
     */
    suspend fun run() {
        val vm = activity.viewModel

        // Save locally so we don't show the dialog again
        AuthStore.instance.getUserData().userId
            .let { userId -> AppPreferences.usersettings.edit().putBoolean("${userId}_reOptInEmailPopupSeen", true).apply() }

        // This must be set before the upload is launched, since UpdateSettingsCoroutine sends
        // AuthStore's user data.
        AuthStore.instance.getUserData().setWantsNewsletter(newsletterOptIn)
        val attrs = hashMapOf<String, Any>()
        attrs["email_opt_in"] = newsletterOptIn
        Leanplum.setUserAttributes(attrs)

        // Update server
        vm.viewModelScope.launch { UpdateSettingsCoroutine().run() }
    }

    companion object {
        /** Runs the switch change in the activity's scope (the listener's launch). */
        @JvmStatic
        fun launch(activity: NotificationSettingsActivity, newsletterOptIn: Boolean) {
            activity.launch { NewsletterSwitchCoroutine(activity, newsletterOptIn).run() }
        }
    }
}
