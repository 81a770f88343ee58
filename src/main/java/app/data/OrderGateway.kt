package app.data

import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.response.OrderListModel

// Where the order list gets the user's orders from.
interface OrderGateway {
    suspend fun activeOrders(): List<Order>?

    suspend fun inactiveOrders(page: Int): OrderListModel?
}
