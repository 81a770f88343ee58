package com.app.tgtg.model.remote.item.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Body of StoreApi.setFavorite: the item's new favourite state.
@Serializable
data class SetFavoriteRequest(
    @SerialName("is_favorite")
    var isFavorite: Boolean = false
)
