/*
 * Reply listing items; a missing items key gives an empty list.
 */
package com.app.tgtg.model.remote.item.response

import kotlinx.serialization.Serializable

@Serializable
data class ListItemResponse(
    var items: List<Item> = ArrayList()
)
