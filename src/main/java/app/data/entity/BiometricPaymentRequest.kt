package app.data.entity

/** A saved card's identifier and its encrypted biometric secret. */
data class BiometricPaymentRequest(val identifier: String, val secret: String)
