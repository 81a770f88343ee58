/*
 * Handles clicks for a BaseMarginActivity by kind. Kind 0 opens LocationPickerActivity for a
 * result, sliding it up from the bottom. Kind 1 opens the Instagram URL from the current settings
 * with an ACTION_VIEW intent and logs the follow. Other kinds do nothing.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AuthStore
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity

class LocationPickerClickLambda(
    private val kind: Int, private val target: Any?
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            // Target must be a BaseMarginActivity.
            0 -> ({ val activityToRedirect = target as BaseMarginActivity
                        // The picker's result returns to this activity under request code 1212, so
                        // the result handler must check that same code.
                        activityToRedirect.startActivityForResult(Intent(activityToRedirect, LocationPickerActivity::class.java), 1212)
                        activityToRedirect.overridePendingTransition(R.anim.slide_in_from_bottom_to_top, R.anim.stay)
                    })()
            1 -> ({ val instagramUrl: String? = AuthStore.instance.settings().instagramUrl
                    // If the settings hold no Instagram URL, the click does nothing and no
                    // analytics event is sent.
                    instagramUrl?.let {
                        AnalyticsTracker.trackEvent(AnalyticsEvent.ACTION_FOLLOW_ON_SOCIAL, "Type", "Instagram")
                        val activityToRedirect = target as BaseMarginActivity
                        activityToRedirect.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    }
                })()
        }
    }
}
