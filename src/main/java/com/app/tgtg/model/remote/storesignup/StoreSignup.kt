package com.app.tgtg.model.remote.storesignup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A store sign-up for a country; the answer says whether stores can join there and where the sign-up form is. */
@Serializable
data class StoreSignup(
    @SerialName("country_iso")
    var countryIso: String? = null,
    var allowed: Boolean = false,
    @SerialName("form_url")
    var formUrl: String? = null
)
