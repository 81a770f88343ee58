package app.core.common.screens.order

import android.animation.Animator
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.Consumer
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.OrderRedeemer

// The tap-to-collect button: opens collection (the swipe).
class TapToCollectListener(private val activity: OrderActivity) : (View) -> Unit {
    override fun invoke(view: View) = activity.activateCollection()
}

// The swipe reached its end: the order is redeemed on the server.
class RedeemListener(private val activity: OrderActivity) {
    fun onRedeem() = activity.viewModel.redeem()
}

// After the tap-to-collect view faded out, the swipe takes its place.
class CollectionActivatedConsumer(private val activity: OrderActivity, private val orderId: String?) : Consumer<Animator> {
    override fun accept(animator: Animator) {
        activity.findViewCached<LinearLayout>(R.id.tapToCollectView).visibility = View.GONE
        activity.findViewCached<OrderRedeemer>(R.id.orderRedeemer).visibility = View.VISIBLE
    }
}

// After the swipe faded out on a redeemed order, the sheet and the dim view go.
class RedeemerFadedOutConsumer(private val activity: OrderActivity) : Consumer<Animator> {
    override fun accept(animator: Animator) {
        activity.findViewCached<OrderRedeemer>(R.id.orderRedeemer).visibility = View.GONE
        activity.hideDimView()
    }
}

// Starts the sheet's slide in.
class SheetSlideInRunnable(private val activity: OrderActivity, private val animation: TranslateAnimation) : Runnable {
    override fun run() = activity.findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).startAnimation(animation)
}

// Once the sheet is in, the list leaves room for it at its bottom.
class ListPaddingRunnable(private val activity: OrderActivity) : Runnable {
    override fun run() {
        activity.findViewCached<androidx.recyclerview.widget.RecyclerView>(R.id.rvOrder).setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), AppUtils.dpToPx(92))
    }
}

// Starts the sheet's slide off (a cancelled order).
class SheetSlideOutRunnable(private val activity: OrderActivity, private val animation: TranslateAnimation) : Runnable {
    override fun run() = activity.findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).startAnimation(animation)
}

// After the slide off, the sheet and the dim view are gone.
class SheetHiddenRunnable(private val activity: OrderActivity) : Runnable {
    override fun run() {
        activity.findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).visibility = View.GONE
        activity.findViewCached<ImageView>(R.id.dimView).visibility = View.GONE
    }
}
