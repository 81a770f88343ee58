/*
 * Payment authorisation body naming the provider, a return url and the payload, serialised under
 * snake_case keys.
 */
package com.app.tgtg.model.remote.order

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Authorization(
    @SerialName("payment_provider")
    var paymentProvider: String? = null,
    @SerialName("return_url")
    var returnUrl: String? = null,
    @SerialName("authorization_payload")
    var authorizationPayload: AuthorizationPayload? = null
)
