package com.app.tgtg.model.remote.payment.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The body of the payment-methods call (the item id travels in the path).
@Serializable
data class PaymentMethodsRequest(
    @SerialName("user_id")
    var userId: String? = null
)
