package app.privacy.action

import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.launch

/**
 * Starts the [DeleteAccountCoroutine] in the activity's coroutine scope.
 */
class DeleteAccountClickAction(private val activity: PrivacyActionActivity) : () -> Unit {
    override fun invoke() {
        // It runs in the activity's scope; the deletion itself switches to the IO dispatcher.
        activity.launch { DeleteAccountCoroutine(activity).run() }
    }
}
