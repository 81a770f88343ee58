package com.app.tgtg.model.remote.discover.response

import app.discover.presenter.list.model.DiscoverListItem
import com.app.tgtg.model.remote.item.StoreInformation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// stores is an ArrayList at run time (callers cast it).
@Serializable
data class ItemSupermarketBucket(
    var stores: List<StoreInformation>? = null,
    @SerialName("bucket_id")
    var bucketId: String? = null
) : DiscoverListItem
