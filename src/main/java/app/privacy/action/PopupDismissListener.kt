package app.privacy.action

import android.widget.PopupWindow
import app.util.AppUtils
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity

/**
 * Restores the activity's window when the popup is dismissed.
 */
class PopupDismissListener(private val activity: PrivacyActionActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // This runs on every dismissal, whether the popup was confirmed or cancelled.
        AppUtils.restoreWindow(activity)
    }
}
