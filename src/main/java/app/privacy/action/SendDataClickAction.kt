package app.privacy.action

import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.launch

/**
 * Starts the [SendDataCoroutine] in the activity's coroutine scope.
 */
class SendDataClickAction(private val activity: PrivacyActionActivity) : () -> Unit {
    override fun invoke() {
        // It runs in the activity's scope; the export request itself switches to the IO
        // dispatcher.
        activity.launch { SendDataCoroutine(activity).run() }
    }
}
