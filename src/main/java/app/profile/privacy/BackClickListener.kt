package app.profile.privacy

import android.view.View
import com.app.tgtg.activities.tabmorestuff.profile.privacy.PrivacyActivity

/**
 * Forwards a click to the activity's back handling.
 */
class BackClickListener(private val activity: PrivacyActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A click on any attached view acts as the back action.
        activity.onBackPressed()
    }
}
