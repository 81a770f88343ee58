package app.navigation.base.orders.list.page

import app.navigation.base.orders.list.adapter.OrderItemsAdapter

/** The active-orders page as the order list reaches it: its adapter and a refresh from the server. */
class OrderRefreshHelper {
    var itemsAdapter: OrderItemsAdapter? = null
    var onRefresh: (() -> Unit)? = null

    fun refresh() {
        onRefresh?.invoke()
    }

    companion object {
        private val helper = OrderRefreshHelper()

        fun instance() = helper
    }
}
