package app.core.common.screens.order

import android.os.CountDownTimer
import android.widget.Button
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

// Counts down to the pickup start on the tap-to-collect button; at the start the order is fetched
// again, and the screen then opens collection.
class CollectCountDownTimer(private val activity: OrderActivity, millisInFuture: Long, private val total: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {
        val minutes = millisUntilFinished / 60000
        activity.findViewCached<Button>(R.id.tapToCollectBtn).text =
            activity.getString(R.string.order_bottom_sheet_collection_opens_in, minutes / 60, minutes % 60)
    }

    override fun onFinish() {
        activity.viewModel.orderData.value?.orderId?.let { activity.viewModel.fetchOrder(it) }
    }
}

// Counts down to the start of the redeem window; the window opening is shown by the collect timer.
class RedeemCountDownTimer(private val activity: OrderActivity, millisInFuture: Long, private val total: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {}
}
