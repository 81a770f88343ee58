/*
 * A no-argument function object that leaves checkout for the main activity's discover screen,
 * using the fragment held by its LeaveCheckout owner.
 */
package app.checkout.payment

import android.content.Intent
import android.os.Parcelable
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

/**
 * Opens the discover screen of the main activity and closes the checkout.
 */
class ReturnToDiscoverAction(private val owner: EmbeddedCheckoutFragment.LeaveCheckout) : () -> Unit {

    override fun invoke() {
        val activity = owner.fragment.requireActivity()
        val action = NavigationAction.NONE
        val destination = Destination.DISCOVER
        // The FILTER and TOKEN extras are typed nulls so Kotlin picks the Parcelable and String
        // putExtra overloads.
        val intent = Intent(activity, MainActivity::class.java)
            .putExtra("DESTINATION", destination)
            .putExtra("ACTION", action)
            .putExtra("FILTER", null as Parcelable?)
            .putExtra("TOKEN", null as String?)
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        // finishAffinity closes this activity and those below it with the same affinity, so back
        // does not return to checkout.
        activity.finishAffinity()
    }
}
