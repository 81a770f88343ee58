package com.app.tgtg.model.remote.discover.response

import app.discover.presenter.list.model.DiscoverListItem
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// items is an ArrayList at run time (callers cast it).
@Serializable
data class ItemBucket(
    var items: List<Item>? = null,
    @SerialName("bucket_id")
    var bucketId: String? = null,
    @SerialName("is_favorite")
    var isFavorite: Boolean = false
) : DiscoverListItem
