/*
 * The body of a create-order call, holding how many items to order.
 */
package com.app.tgtg.model.remote.order.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderRequest(
    var quantity: Int = 0
)
