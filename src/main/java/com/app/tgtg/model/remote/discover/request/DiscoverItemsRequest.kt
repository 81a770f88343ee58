package com.app.tgtg.model.remote.discover.request

import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Asks for the buckets of the given types (e.g. "FAVORITES") around origin within radius (km).
@Serializable
data class DiscoverItemsRequest(
    @SerialName("user_id")
    var userId: String? = null,
    @SerialName("bucket_types")
    var types: List<String> = ArrayList(),
    @SerialName("origin")
    var location: LatLngInfo? = null,
    var radius: Double = 0.0,
    var filters: StoreFilter? = null
)
