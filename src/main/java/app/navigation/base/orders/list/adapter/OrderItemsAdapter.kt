/*
 * Plain RecyclerView adapter over a mutable Order list that the active-orders page fills. Each
 * bind wraps the order in an OrderListItem to draw the row, and a click records its position
 * before opening it.
 */
package app.navigation.base.orders.list.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import app.orders.items.OrderListItem
import androidx.recyclerview.widget.RecyclerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

/** The active orders; removedPosition is the row last opened, the one a redeemed order (result 130) leaves. */
class OrderItemsAdapter(private val activity: Activity) : RecyclerView.Adapter<OrderListItem.ViewHolder>() {
    var removedPosition = 0
    val items: MutableList<Order> = ArrayList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OrderListItem.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.order_list_item, parent, false))

    override fun onBindViewHolder(holder: OrderListItem.ViewHolder, position: Int) {
        // A fresh OrderListItem is made on every bind. emptyList means no payloads, so the row
        // gets a full bind.
        OrderListItem(items[position]).bindView(holder, emptyList())
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so rows that
            // have shifted since binding still open their current order.
            removedPosition = holder.bindingAdapterPosition
            OrderListItem(items[removedPosition]).open(activity)
        }
    }
}
