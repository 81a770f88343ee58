package app.navigation.base.orders.list.page

import app.orders.items.OrderListItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter

/** The past-orders page as the order list reaches it: its adapter and a reload from the first page. */
class OrderListManager {
    var adapter = FastItemAdapter<OrderListItem>()
    var onReload: (() -> Unit)? = null

    fun reload() {
        onReload?.invoke()
    }

    companion object {
        private val manager = OrderListManager()

        fun instance() = manager
    }
}
