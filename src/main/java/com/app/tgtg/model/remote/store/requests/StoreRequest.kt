package com.app.tgtg.model.remote.store.requests

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// origin is where the distances of the store and its items are measured from.
@Serializable
data class StoreRequest(
    @SerialName("user_id")
    var userId: String? = null,
    @SerialName("origin")
    var location: LatLngInfo? = null
)
