/*
 * The body of a password reset request: the account's email.
 */
package com.app.tgtg.model.remote.user.requests

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequest(
    var email: String? = null
)
