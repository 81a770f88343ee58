/*
 * Handles a click on a HowItWorksCardView according to the kind given at construction. Kind 0
 * opens IxneLorActivity from the card's hosting activity. Kind 1 records that the current user
 * dismissed the card, logs an analytics event and runs the card's dismiss action. Any other kind
 * does nothing.
 */
package unnamed

import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.navigation.base.BaseMarginActivity
import app.discover.presenter.HowItWorksCardView
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class HowItWorksCardClickLambda(
    private val kind: Int, private val target: Any?
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            // The card's context must itself be a BaseMarginActivity, or this cast throws
            // ClassCastException.
            0 -> ({ val activityToRedirect = (target as HowItWorksCardView).context as BaseMarginActivity
                    val intent = Intent(activityToRedirect, IxneLorActivity::class.java)
                    intent.putExtra("IS_FROM_SIGN_UP", false)
                    activityToRedirect.startActivity(intent)
                    activityToRedirect.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                })()
            1 -> ({ val currentUser = AuthStore.instance.currentUser()
                    // The preference key starts with the user id, so dismissal is stored per user;
                    // for user id 42 the key is 42ixneLorCardDismissed.
                    AppPreferences.usersettings.edit().putBoolean("${currentUser.userId}ixneLorCardDismissed", true).apply()
                    AnalyticsTracker.trackEvent(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "How_It_Works")
                    (target as HowItWorksCardView).dismissAction?.run()
                })()
        }
    }
}
