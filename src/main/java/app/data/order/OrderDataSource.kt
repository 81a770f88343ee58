/*
 * Declares suspend operations on locally stored orders, so each call must run in a coroutine. It
 * covers inserting, updating and deleting whole orders, state changes keyed by receipt id or by
 * id, and lookups of one order, of all orders or of the active ones.
 */
package app.data.order

import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

// The local order store (the orders table); OrderDao implements it.
interface OrderDataSource {
    suspend fun insertOrder(order: Order)

    suspend fun deleteOrder(order: Order)

    suspend fun updateOrder(order: Order)

    suspend fun updateOrderStateAndSync(receiptId: String, state: OrderState, needsSync: Boolean)

    suspend fun findOrderByState(receiptId: String, state: OrderState, needsSync: Boolean): Order?

    suspend fun updateOrderState(id: String, state: OrderState): Int

    suspend fun deleteAllOrders()

    suspend fun deleteOrderById(id: String)

    suspend fun getAllOrders(): List<Order>

    suspend fun getOrderById(id: String): Order?

    suspend fun getActiveOrders(): List<Order>
}
