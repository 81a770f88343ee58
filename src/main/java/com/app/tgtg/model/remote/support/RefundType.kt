package com.app.tgtg.model.remote.support

// How a refund is paid out; the name travels as text.
enum class RefundType {
    VOUCHER,
    ORIGINAL_PAYMENT
}
