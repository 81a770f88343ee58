package com.app.tgtg.model.remote.order

import kotlinx.serialization.Serializable

// The payment method sent for Bancontact mobile: a payment method of type "bcmc_mobile".
@Serializable
data class CustomBcmAdyenPayload(
    var type: String = "bcmc_mobile"
)
