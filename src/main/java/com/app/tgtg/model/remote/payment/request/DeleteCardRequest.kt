/*
 * The body of a delete-card call: the provider holding the card, the saved card's identifier and
 * the user.
 */
package com.app.tgtg.model.remote.payment.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeleteCardRequest(
    @SerialName("payment_provider")
    var paymentProvider: String? = null,
    @SerialName("card_identifier")
    var cardIdentifier: String? = null,
    @SerialName("user_id")
    var userId: String? = null
)
