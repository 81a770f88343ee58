/*
 * Binds one order to a FastAdapter row showing store, item, pickup date and state name. Tapping
 * the row opens the order screen, and the rate button opens the rating screen. Both use
 * startActivityForResult with request code 333, so the host activity must tell them apart by
 * result.
 */
package app.orders.items

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setOnClick
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.RatingActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A row of the order lists. A tap opens the order (request 333); a collected order without a rating
 * offers the rating (request 333 too, result 128).
 */
class OrderListItem(val order: Order?) : AbstractItem<OrderListItem.ViewHolder>() {
    override val type: Int
        get() = R.id.order_list_item

    override val layoutRes: Int
        get() = R.layout.order_list_item

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val view = holder.itemView
        // The row's context must be the Activity itself, or this cast throws.
        val activity = view.context as Activity
        view.findViewById<TextView>(R.id.orderItemStore).text = order?.storeName
        view.findViewById<TextView>(R.id.orderItemName).text = order?.itemName
        view.findViewById<TextView>(R.id.orderItemDate).text = ItemUtils.formatPickupDate(activity, order?.pickupInterval?.intervalStart)
        // The state's ordinal indexes order_state_names, so that array must follow OrderState's
        // declaration order; a null order or state shows entry 0.
        view.findViewById<TextView>(R.id.orderItemState).text = activity.resources.getStringArray(R.array.order_state_names)[order?.state?.ordinal ?: 0]
        view.setOnClick { open(activity) }
        view.findViewById<Button>(R.id.orderItemRate).apply {
            // Visible only when the order is redeemed and not yet rated.
            visibility = if (order?.state == OrderState.REDEEMED && !order.isRated) View.VISIBLE else View.GONE
            setOnClick { activity.startActivityForResult(Intent(activity, RatingActivity::class.java).putExtra("ORDER", order), 333) }
        }
    }

    fun open(activity: Activity) = activity.startActivityForResult(Intent(activity, OrderActivity::class.java).putExtra("ORDERID", order?.orderId), 333)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
