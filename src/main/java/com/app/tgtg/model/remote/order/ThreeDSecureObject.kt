package com.app.tgtg.model.remote.order

// A 3-D Secure challenge to show: payload is the provider's action JSON.
data class ThreeDSecureObject(
    var paymentId: String? = null,
    var payload: String? = null,
    var paymentProvider: String? = null
)
