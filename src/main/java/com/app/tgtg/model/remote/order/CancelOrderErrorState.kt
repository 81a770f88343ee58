package com.app.tgtg.model.remote.order

// The checkout sheet switches on the ordinal: 0 already cancelled, 3 deadline exceeded and
// 4 cancelled have a message, 1 and 2 none.
enum class CancelOrderErrorState {
    ALREADY_CANCELLED,
    ORDER_NOT_FOUND,
    ALREADY_REDEEMED,
    DEADLINE_EXCEEDED,
    CANCELLED
}
