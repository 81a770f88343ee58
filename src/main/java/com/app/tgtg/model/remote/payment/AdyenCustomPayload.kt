package com.app.tgtg.model.remote.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// A stored-method payload: shopperReference carries the method type ("bcmc", "scheme"),
// referenceIdentifier the stored card's id.
@Serializable
data class AdyenCustomPayload(
    @SerialName("shopper_reference")
    var shopperReference: String? = null,
    @SerialName("reference_identifier")
    var referenceIdentifier: String? = null
) {
    fun toJson(): String = Json.encodeToString(this)
}
