package com.app.tgtg.model.remote.discover.response

import kotlinx.serialization.Serializable

// One grouping per row; item rows have type "DISCOVER_BUCKET", and one of them is the
// favourites bucket.
@Serializable
data class DiscoverItemsResponse(
    var groupings: List<Grouping> = ArrayList()
) {
    @Serializable
    data class Grouping(
        var type: String? = null,
        var bucket: ItemBucket? = null
    )
}
