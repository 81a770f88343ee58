package com.app.tgtg.model.remote.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// One payment method offered to the user. paymentProvider is "ADYEN" or "VOUCHER"; providerType
// is "adyenPaymentMethod" (adyenPayload holds a payment method JSON) or "adyenSavedPaymentMethod"
// (a stored card: adyenPayload holds a stored payment method JSON, cardIdentifier its id).
@Serializable
data class PaymentMethods(
    @SerialName("payment_provider")
    var paymentProvider: String = "",
    @SerialName("provider_type")
    var providerType: String = "",
    @SerialName("payment_type")
    var paymentType: PaymentType? = null,
    @SerialName("last_four_digits")
    var lastFourDigits: String? = null,
    @SerialName("card_identifier")
    var cardIdentifier: String? = null,
    @SerialName("adyen_payload")
    var adyenPayload: String? = null,
    @SerialName("recurring_info")
    var recurringInfo: RecurringInfo? = null
)
