package com.app.tgtg.model.remote.order.response

import com.app.tgtg.model.remote.Order
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// One page of the user's past orders; hasMore tells whether another page follows.
@Serializable
data class OrderListModel(
    @SerialName("orders")
    var orderList: List<Order>? = null,
    @SerialName("has_more")
    var hasMore: Boolean? = null
)
