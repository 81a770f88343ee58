/*
 * Shows the collected-order view: a fixed note, and a rate button that stays visible only while
 * the order exists and is not yet rated.
 */
package app.core.common.screens.order.views

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.core.common.screens.order.OrderDelegate
import app.extensions.setOnClick
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.RatingActivity
import com.app.tgtg.model.remote.Order

// The collected order: a note, and the rating while the order has none.
class RedeemDelegate(private val activity: OrderActivity, private val context: Context) : OrderDelegate() {
    /**
     * Built with the constructor's context, not the parent's.
     */
    override fun createView(parent: ViewGroup): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply { setText(R.string.order_redeemed_text) })
        addView(Button(context).apply {
            id = R.id.orderRateButton
            setText(R.string.order_rate_button)
        })
    }

    override fun bind(view: View, order: Order?) {
        view.findViewById<Button>(R.id.orderRateButton).apply {
            visibility = if (order != null && !order.isRated) View.VISIBLE else View.GONE
            // The listener is replaced on each bind, so the button opens the rating screen with
            // the order bound last, passed under the ORDER extra.
            setOnClick { activity.startActivity(Intent(activity, RatingActivity::class.java).putExtra("ORDER", order)) }
        }
    }
}
