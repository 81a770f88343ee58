/*
 * When run, swaps which of the two buttons is shown and animates the change across the activity's
 * root ConstraintLayout.
 */
package app.postpurchase.purchase

import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

// Hides the negative button and reveals the positive one with a layout transition.
class ButtonSwapRunnable(val owner: PurchaseSuccessActivity.Buttons) : Runnable {
    override fun run() {
        // The transition has to begin before the visibility changes, so that it records the
        // starting layout and animates to the new one.
        TransitionManager.beginDelayedTransition(owner.activity.findViewById<ConstraintLayout>(R.id.root))
        owner.activity.findViewById<Button>(R.id.btnNegative).visibility = View.INVISIBLE
        owner.activity.findViewById<Button>(R.id.btnNegative).isClickable = false
        owner.activity.findViewById<Button>(R.id.btnPositive).visibility = View.VISIBLE
    }
}
