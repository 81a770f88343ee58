/*
 * Wraps each store API order call in withTokenRefresh and returns the order the server sends back.
 * Only redeem and cancel turn a refusal into OrderError. Other failures reach the caller
 * unchanged.
 */
package app.core.common.screens.order

import android.content.Context
import app.core.common.errors.OrderError
import app.data.OrderGateway
import app.data.api.ApiClient
import app.data.order.AuthStore
import com.app.tgtg.activities.main.fragments.browse.withTokenRefresh
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.request.CancelOrderRequest
import com.app.tgtg.model.remote.order.request.CollectedRequest
import com.app.tgtg.model.remote.order.request.RateOrderRequest
import com.app.tgtg.model.remote.order.response.OrderListModel
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * The user's orders on the server. Refusals come back as OrderError with the server's reason; a
 * refused cancel is named CANCEL_FAILED_ plus the cancel state.
 */
class OrderRepository(private val context: Context) : OrderGateway {

    /**
     * A getter, so each use reads ApiClient.instance again.
     */
    private val api get() = ApiClient.instance.storeApi

    suspend fun getOrder(orderId: String): Order = withTokenRefresh { api.getOrderDetails(orderId) }

    suspend fun redeem(orderId: String): Order = try {
        withTokenRefresh { api.redeemOrder(orderId) }
    } catch (e: HttpException) {
        // Only 409 Conflict counts as a refusal; any other HTTP failure is rethrown as it is.
        if (e.code() != 409) throw e
        // The reason is the body's error field: {"error":"ORDER_NOT_REDEEMABLE"} gives
        // ORDER_NOT_REDEEMABLE. A missing body or field gives a null reason.
        throw OrderError(e.response()?.errorBody()?.string()?.let { ApiClient.json.parseToJsonElement(it).jsonObject["error"]?.jsonPrimitive?.content })
    }

    suspend fun cancel(orderId: String): Order {
        val state = withTokenRefresh { api.cancelOrder(orderId, CancelOrderRequest()) }.state
        // Any state but CANCELLED fails; a null state gives the reason CANCEL_FAILED_null.
        if (state != CancelOrderErrorState.CANCELLED) throw OrderError("CANCEL_FAILED_" + state?.name)
        // The order is fetched again so its updated state is returned.
        return getOrder(orderId)
    }

    suspend fun setCollected(orderId: String, collected: Boolean): Order = withTokenRefresh { api.setOrderCollected(orderId, CollectedRequest(collected)) }

    suspend fun rate(orderId: String, overallRating: Int, wouldBuyAgain: Boolean?): Order =
        withTokenRefresh { api.rateOrder(orderId, RateOrderRequest(overallRating, wouldBuyAgain)) }

    override suspend fun activeOrders(): List<Order>? = withTokenRefresh { api.getActiveOrders() }

    override suspend fun inactiveOrders(page: Int): OrderListModel? = withTokenRefresh { api.getInactiveOrders(page) }
}
