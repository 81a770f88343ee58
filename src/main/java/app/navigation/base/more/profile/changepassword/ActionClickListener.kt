/*
 * Submit click handler. It passes the activity itself to changePassword so the view model can read
 * the fields, set the result and finish it.
 */
package app.navigation.base.more.profile.changepassword

import android.view.View
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity

/** The submit button: sends the new password. */
class ActionClickListener(private val activity: ChangePasswordActivity) : (View) -> Unit {
    override fun invoke(view: View) = activity.viewModel.changePassword(activity)
}
