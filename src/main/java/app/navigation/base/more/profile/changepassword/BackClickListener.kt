/*
 * Hands a click on the change-password back view to the activity's standard back handling.
 */
package app.navigation.base.more.profile.changepassword

import android.view.View
import com.app.tgtg.activities.tabmorestuff.profile.changepassword.ChangePasswordActivity

class BackClickListener(private val activity: ChangePasswordActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.onBackPressed()
}
