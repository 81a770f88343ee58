package app.core.common.ui.wecare

import android.view.View
import app.data.order.AppPreferences
import app.data.order.AuthStore
import com.app.tgtg.activities.wecare.WeCareActivity
import kotlinx.android.synthetic.main.wecare_view.*

// Closing the first-visit popup remembers it for this user and shows the read-more banner instead.
class WeCarePopupListener(private val activity: WeCareActivity) : () -> Unit {
    override fun invoke() {
        AppPreferences.usersettings.edit().putBoolean(AuthStore.instance.getUser().userId + "_wecarepopupdismissed", true).apply()
        activity.readMoreBanner.visibility = View.VISIBLE
    }
}
