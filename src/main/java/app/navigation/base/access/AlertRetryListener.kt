package app.navigation.base.access

import com.app.tgtg.activities.access.EmailAccessActivity

/** The "e-mail already in use" dialog's log-in button: the screen switches to log in with the e-mail kept. */
class AlertRetryListener(private val activity: EmailAccessActivity) : () -> Unit {
    override fun invoke() {
        activity.isExistingUser = true
        activity.updateLoginMode()
    }
}
