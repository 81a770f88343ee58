/*
 * Hands a click on the profile's back view to the activity's normal back handling.
 */
package app.main.core.base.more.profile

import android.view.View
import com.app.tgtg.activities.tabmorestuff.profile.ProfileActivity

class ProfileBackClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.onBackPressed()
}
