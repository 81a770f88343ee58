/*
 * The answer to the payment-methods call: the methods the user may pay with, null when absent.
 */
package com.app.tgtg.model.remote.payment.response

import com.app.tgtg.model.remote.payment.PaymentMethods
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodsResponse(
    @SerialName("payment_methods")
    var paymentMethods: List<PaymentMethods>? = null
)
