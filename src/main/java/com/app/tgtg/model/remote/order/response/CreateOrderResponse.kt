package com.app.tgtg.model.remote.order.response

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    var state: CreateOrderState = CreateOrderState.UNKNOWN,
    var order: Order? = null
) {
    // The checkout switches on the ordinal: 0 user blocked, 1 sale closed, 2 sold out, 3 over
    // the user's limit, 4 insufficient stock each have a message; 5 goes on with the order;
    // anything else shows the unknown-state message.
    enum class CreateOrderState {
        USER_BLOCKED,
        SALE_CLOSED,
        SOLD_OUT,
        OVER_USER_LIMIT,
        INSUFFICIENT_STOCK,
        SUCCESS,
        UNKNOWN
    }
}
