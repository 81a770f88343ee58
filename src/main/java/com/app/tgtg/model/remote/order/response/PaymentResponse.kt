package com.app.tgtg.model.remote.order.response

import com.app.tgtg.model.remote.order.OrderState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// payload is the payment provider's action JSON when the state asks for more authorization.
@Serializable
data class PaymentResponse(
    var state: OrderState? = null,
    var payload: String? = null,
    @SerialName("payment_id")
    var paymentId: String? = null,
    @SerialName("payment_provider")
    var paymentProvider: String? = null,
    @SerialName("failure_reason")
    var failureReason: String? = null,
    @SerialName("order_id")
    var orderId: String? = null
)
