/*
 * Shows a single text line with the order's store name, street address and formatted pickup start.
 */
package app.core.common.screens.order.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.common.screens.order.OrderDelegate
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order

// Where and when to collect the active order.
class PickupDelegate(private val activity: OrderActivity) : OrderDelegate() {
    override fun createView(parent: ViewGroup): View = TextView(parent.context).apply { id = R.id.orderPickupText }

    /**
     * A missing address becomes an empty string, while a null store name or pickup start is passed
     * on as null.
     */
    override fun bind(view: View, order: Order?) {
        (view as TextView).text = activity.getString(R.string.order_pickup_details, order?.storeName,
            order?.pickupLocation?.address?.streetAddress ?: "", ItemUtils.formatPickupDate(activity, order?.pickupInterval?.intervalStart))
    }
}
