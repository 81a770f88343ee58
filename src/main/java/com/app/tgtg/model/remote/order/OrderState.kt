package com.app.tgtg.model.remote.order

// The order screen switches on the ordinal: 0 active, 1 redeemed, 2 cancelled, 3 not collected in
// its window (the "did you collect?" prompt), 4 expired. The payment states follow and have no
// branch there. The orders table stores the name ('ACTIVE' is a query literal).
enum class OrderState {
    ACTIVE,
    REDEEMED,
    CANCELLED,
    UNREDEEMED,
    EXPIRED,
    ADDITIONAL_AUTHORIZATION_REQUIRED,
    REAUTHORIZATION_REQUIRED,
    FAILED,
    ABORTED,
    USER_ABORTED,
    AUTHORIZED,
    CAPTURED
}
