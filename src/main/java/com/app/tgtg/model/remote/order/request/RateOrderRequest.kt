/*
 * A rating for an order: overall_rating defaults to 0, and would_buy_again stays null when not
 * set.
 */
package com.app.tgtg.model.remote.order.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RateOrderRequest(
    @SerialName("overall_rating")
    var overallRating: Int = 0,
    @SerialName("would_buy_again")
    var wouldBuyAgain: Boolean? = null
)
