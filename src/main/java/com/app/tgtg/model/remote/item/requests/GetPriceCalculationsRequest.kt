package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// refresh is true when the calculations were loaded before.
@Serializable
data class GetPriceCalculationsRequest(
    var refresh: Boolean = false,
    @SerialName("user_id")
    var userId: String? = null
)
