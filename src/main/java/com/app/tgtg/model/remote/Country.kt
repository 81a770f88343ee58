package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A country the app serves, with its own terms and privacy pages.
@Serializable
data class Country(
    var iso: String? = null,
    @SerialName("display_name")
    var displayName: String? = null,
    @SerialName("terms_url")
    var termsUrl: String? = null,
    @SerialName("privacy_url")
    var privacyUrl: String? = null
)
