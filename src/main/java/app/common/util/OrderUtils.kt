package app.common.util

import app.data.order.OrderDao
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

// Bodies of the order store's two composite operations (OrderDao passes itself).
object OrderUtils {
    // Sets the order's state and its sync flag; OrderDao runs this inside one transaction.
    @JvmStatic
    suspend fun updateStateAndSync(dao: OrderDao, receiptId: String, state: OrderState, needsSync: Boolean) {
        dao.updateOrderState(receiptId, state)
        val stmt = dao.updateSyncStatement.acquire()
        try {
            stmt.bindLong(1, if (needsSync) 1L else 0L)
            stmt.bindString(2, receiptId)
            stmt.executeUpdateDelete()
        } finally {
            dao.updateSyncStatement.release(stmt)
        }
    }

    // The stored order with this id if it is in this state with this sync flag (unset counts as false), else null.
    @JvmStatic
    suspend fun findByState(dao: OrderDao, receiptId: String, state: OrderState, needsSync: Boolean): Order? =
        dao.getOrderById(receiptId)?.takeIf { it.state == state && (it.needsSync ?: false) == needsSync }
}
