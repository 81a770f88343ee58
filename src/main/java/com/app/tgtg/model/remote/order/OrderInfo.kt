package com.app.tgtg.model.remote.order

import kotlinx.serialization.Serializable

@Serializable
data class OrderInfo(
    var state: OrderInfoState? = null
) {
    // Polling after an order is created switches on the ordinal: 1 (reserved) goes on to
    // payment, 3, 4, 6, 7 and 8 stop polling, 0, 2 and 5 keep polling. A payment counts as done
    // on PAID or REDEEMED.
    enum class OrderInfoState {
        RESERVING,
        RESERVED,
        PAYMENT_PENDING,
        PAID,
        REDEEMED,
        CANCELLING,
        CANCELLED,
        EXPIRED,
        FAILED
    }
}
