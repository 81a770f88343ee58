package com.app.tgtg.model.remote.discover.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// One grouping per row; item rows have type "DISCOVER_BUCKET", and one of them is the
// favourites bucket; the supermarket row has type "SUPERMARKET_BUCKET".
@Serializable
data class DiscoverItemsResponse(
    var groupings: List<Grouping> = ArrayList()
) {
    @Serializable
    data class Grouping(
        var type: String? = null,
        var bucket: ItemBucket? = null,
        @SerialName("supermarket_bucket")
        var supermarketBucket: ItemSupermarketBucket? = null
    )
}
