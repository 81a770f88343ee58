package app.navigation.base.more.profile.edit

import android.app.Activity
import com.app.tgtg.R

/** Leaves the edit-data screen once the change is saved. */
class EditDataNavigator(private val activity: Activity) {
    fun close() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }
}
