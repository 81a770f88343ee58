/*
 * Runs once after the payment detail screen is laid out. It checks whether the first and last
 * icons in the accepted payment types row are visible, and if either is not, it refills the row.
 * The refilled row has one equally weighted icon for each method whose provider is
 * "adyenPaymentMethod", kept in list order.
 */
package app.payment.detail.adapter

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.views.PaymentIconView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity
import com.app.tgtg.model.remote.payment.PaymentMethods

class AcceptedTypesLayoutListener(private val rootView: View, private val activity: PaymentDetailActivity, private val paymentMethods: List<PaymentMethods?>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes this run once only; the views added below cause another layout
        // pass that would otherwise call it again.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val displayMetrics = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val firstChildRect = Rect()
        val lastChildRect = Rect()
        // The row is looked up on the activity each time; rootView serves only to reach the view
        // tree observer.
        val firstChild = activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes)
            .getChildAt(0)
        val lastChild = activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes)
            .getChildAt(activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).childCount - 1)
        // rebuild the icon row when its first or last icon is clipped
        if (!firstChild.getLocalVisibleRect(firstChildRect) || !lastChild.getLocalVisibleRect(lastChildRect)) {
            activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).removeAllViews()
            for (paymentMethod in paymentMethods) {
                // Entries from any other provider are skipped, so they get no icon after the
                // rebuild.
                if (paymentMethod!!.providerType == "adyenPaymentMethod") {
                    val paymentType = paymentMethod.paymentType
                    val iconResId = paymentType!!.iconResId
                    val paymentIconView = PaymentIconView(activity, iconResId)
                    // Weight 1 with wrap_content splits the spare width evenly; three icons each
                    // get a third of the leftover space.
                    paymentIconView.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes)
                        .addView(paymentIconView)
                }
            }
        }
    }
}
