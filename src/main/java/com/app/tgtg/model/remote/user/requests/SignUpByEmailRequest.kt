/*
 * The body of an email sign-up: the chosen country's id, the platform, the email and the password.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SignUpByEmailRequest(
    @SerialName("country_id")
    var countryId: String? = null,
    var platform: String? = null,
    var email: String? = null,
    var password: String? = null
)
