package com.app.tgtg.model.remote.order

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The payload of a payment authorization. Callers spell some fields under other names: the
// secondary constructor and the alias properties below map those spellings onto the same
// fields (storePayment/storePaymentCard = storedPayment, paymentType = authorisationType,
// type = authorizationProvider, payload/tokenizedPaymentMethod =
// adyenAuthorizationPayload). authorizationProvider is "adyenAuthorizationPayload" or
// "adyenAdditionalAuthorizationPayload".
@Serializable
data class AuthorizationPayload(
    @SerialName("saved_payment_method_identifier")
    var savedPaymentMethodIdentifier: String? = null,
    @SerialName("authorization_secret")
    var authorizationSecret: String? = null,
    @SerialName("store_payment_card")
    var storedPayment: Boolean = false,
    @SerialName("payment_type")
    var authorisationType: String? = null,
    @SerialName("type")
    var authorizationProvider: String? = null,
    @SerialName("payload")
    var adyenAuthorizationPayload: String? = null,
    var details: String? = null,
    @SerialName("payment_data")
    var paymentData: String? = null
) {

    constructor(storePayment: Boolean, paymentType: String?, type: String?, payload: String?) :
            this(null, null, storePayment, paymentType, type, payload)

    var storePaymentCard: Boolean
        get() = storedPayment
        set(value) {
            storedPayment = value
        }

    var paymentType: String?
        get() = authorisationType
        set(value) {
            authorisationType = value
        }

    var type: String?
        get() = authorizationProvider
        set(value) {
            authorizationProvider = value
        }

    var tokenizedPaymentMethod: String?
        get() = adyenAuthorizationPayload
        set(value) {
            adyenAuthorizationPayload = value
        }
}
