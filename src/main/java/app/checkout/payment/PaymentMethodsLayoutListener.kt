/*
 * Runs once after a layout pass to check whether the row of payment-method icons fits. If the
 * first or last child of llPaymentMethods has no visible area, the row is rebuilt from the icon
 * resource set so the icons share the width.
 */
package app.checkout.payment

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.widget.PaymentIconView
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

class PaymentMethodsLayoutListener(private val rootView: View, private val fragmentHolder: EmbeddedCheckoutFragment.PaymentIconsOwner, private val iconResources: HashSet<Int>): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first so that the rebuild below does not lead to this callback
        // running again; the check is one-shot.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Check if the first and last payment method icons are displaying properly. If not, the icons are added
        // again with an equal weight so that they share the available width
        val displayMetrics = DisplayMetrics()
        fragmentHolder.fragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val visiblePaymentMethodRect = Rect()
        val visibleLastIconRect = Rect()
        val layoutPaymentMethods = fragmentHolder.fragment.requireView().findViewById<LinearLayout>(R.id.llPaymentMethods)
        val visiblePaymentMethod = layoutPaymentMethods.getChildAt(0)
        // childCount - 1 picks the last icon; with a single child, the first and last icon are the
        // same view.
        val visibleLastIcon = layoutPaymentMethods.getChildAt(fragmentHolder.fragment.requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).childCount - 1)
        if (!visiblePaymentMethod.getLocalVisibleRect(visiblePaymentMethodRect) || !visibleLastIcon.getLocalVisibleRect(visibleLastIconRect)) {
            layoutPaymentMethods.removeAllViews()
            // HashSet iteration order is not defined, so the rebuilt row may show the icons in a
            // different order than before.
            iconResources.forEach {
                val paymentMethodView = PaymentIconView(fragmentHolder.fragment.context, it)
                // A weight of 1 on every child splits the leftover width evenly among them.
                paymentMethodView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                )
                layoutPaymentMethods.addView(paymentMethodView)
            }
        }
    }
}
