/*
 * When run, starts the scale animation supplied by the caller on the activity's top-half image.
 * The same animation object is reused on every run.
 */
package app.postpurchase.purchase

import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

class TopHalfAnimationRunnable(
    val activity: PurchaseSuccessActivity,
    val animation: ScaleAnimation
) : Runnable {

    override fun run() {
        activity.findViewById<ImageView>(R.id.tophalfImage).startAnimation(animation)

    }
}
