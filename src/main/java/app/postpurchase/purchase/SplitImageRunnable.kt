/*
 * When run, makes the activity's split image layout visible; that layout must already be in the
 * activity's view hierarchy.
 */
package app.postpurchase.purchase

import android.view.View
import android.widget.LinearLayout
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

class SplitImageRunnable(val activity: PurchaseSuccessActivity) : Runnable {

    override fun run() {
        activity.findViewById<LinearLayout>(R.id.splitImage).visibility = View.VISIBLE
    }
}
