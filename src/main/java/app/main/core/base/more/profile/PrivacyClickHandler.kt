/*
 * Click handler that starts PrivacyActivity from the given ProfileActivity and swaps the default
 * activity transition for a right-to-left slide.
 */
package app.main.core.base.more.profile

import android.content.Intent
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.profile.privacy.PrivacyActivity

/** Opens the privacy screen from the profile. */
class PrivacyClickHandler(private val activity: ProfileActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.startActivity(Intent(activity, PrivacyActivity::class.java))
        // overridePendingTransition has to follow startActivity so that the slide applies to this
        // launch.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
