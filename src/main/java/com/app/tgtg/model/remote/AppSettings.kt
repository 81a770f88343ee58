/*
 * Holds the server's start-up settings as a kotlinx.serialization class. Each JSON key maps to its
 * property through @SerialName, and a key absent from the JSON leaves its property at the default:
 * null for the texts and the fee, false for the flags.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Settings the server sends at start-up. */
@Serializable
data class AppSettings(
    @SerialName("open_message_url")
    var openMessageUrl: String? = null,
    @SerialName("purchase_rating_start")
    var purchaseRatingStart: String? = null,
    @SerialName("purchase_rating_end")
    var purchaseRatingEnd: String? = null,
    @SerialName("phone_country_code_suggestion")
    var phoneCountryCodeSuggestion: String? = null,
    @SerialName("privacy_url")
    var privacyUrl: String? = null,
    @SerialName("terms_url")
    var termsUrl: String? = null,
    @SerialName("careers_url")
    var careersUrl: String? = null,
    @SerialName("education_url")
    var educationUrl: String? = null,
    @SerialName("instagram_url")
    var instagramUrl: String? = null,
    @SerialName("bank_transaction_fee")
    var bankTransactionFee: Double? = null,
    @SerialName("can_show_best_before_explainer")
    var canShowBestBeforeExplainer: Boolean = false,
    @SerialName("is_business")
    var isBusiness: Boolean = false,
    @SerialName("newsletter_opt_in")
    var newsletterOptIn: Boolean = false,
    // Set while the service announces a disruption; Discover shows it.
    @SerialName("panic_message")
    var panicMessage: String? = null
) {

    /**
     * Returns newsletterOptIn unchanged, so it is false when the server left the key out.
     */
    fun wantsNewsletter(): Boolean = newsletterOptIn
}
