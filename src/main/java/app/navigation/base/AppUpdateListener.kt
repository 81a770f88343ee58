/*
 * Play Core success listener for an app-update-info request: it either hands control to the
 * immediate update flow or moves on to the given screen. The result is cast to AppUpdateInfo, so
 * the listener must only be registered on an appUpdateInfo task.
 */
package app.navigation.base

import android.content.Intent
import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

/**
 * Starts an immediate update when one is available, otherwise opens the given intent and closes the activity.
 */
class AppUpdateListener<ResultT>(val activity: BaseMarginActivity, val intent: Intent) : OnSuccessListener<ResultT> {

    override fun onSuccess(result: ResultT) {
        val appUpdateInfo = result as AppUpdateInfo

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // Request code 1268 matches the check in BaseMarginActivity.onActivityResult,
                // which finishes the activity when the update is cancelled or fails. If sending
                // the flow throws, control falls through to start the intent.
                activity.updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1268)
                return
            } catch (e: IntentSender.SendIntentException) {
            }

        }
        activity.startActivity(intent)
        activity.finish()
    }
}
