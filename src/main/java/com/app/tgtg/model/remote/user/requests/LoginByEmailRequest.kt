/*
 * The body of an email and password log in, with the platform.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.Serializable

@Serializable
data class LoginByEmailRequest(
    var platform: String? = null,
    var email: String? = null,
    var password: String? = null
)
