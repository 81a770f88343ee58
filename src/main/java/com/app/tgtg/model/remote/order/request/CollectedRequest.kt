package com.app.tgtg.model.remote.order.request

import kotlinx.serialization.Serializable

// The answer to "did you collect?" for an order whose pickup passed unredeemed.
@Serializable
data class CollectedRequest(
    var collected: Boolean = false
)
