/*
 * Runs on each emission of the password-field stream. It first clears both error labels, then asks
 * the activity to validate all three entries and shows or hides the submit button to match.
 */
package app.navigation.base.more.profile.changepassword

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity
import io.reactivex.functions.Consumer

/** Checks the entered passwords: the submit button shows only when they pass. */
class EnteredStringsConsumer(private val activity: ChangePasswordActivity) : Consumer<Unit> {
    override fun accept(t: Unit) {
        // INVISIBLE, not GONE, so the layout keeps the error labels' space and nothing shifts
        // while typing.
        activity.findViewById<TextView>(R.id.tvNewPasswordError).visibility = View.INVISIBLE
        activity.findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.INVISIBLE
        if (activity.hasPasswordErrors(activity.currentPassword, activity.newPassword, activity.newPasswordRepeat)) {
            activity.hideSubmitButton()
        } else {
            // Showing sets ibAction's visibility directly here, while hiding goes through the
            // activity's hideSubmitButton.
            activity.findViewById<ImageButton>(R.id.ibAction).visibility = View.VISIBLE
        }
    }
}
