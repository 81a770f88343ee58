/*
 * The body of a payment call, carrying the authorization, null until set.
 */
package com.app.tgtg.model.remote.order.request

import com.app.tgtg.model.remote.order.Authorization
import kotlinx.serialization.Serializable

@Serializable
data class CreatePaymentRequest(
    var authorization: Authorization? = null
)
