package com.app.tgtg.model.remote.user.response

import com.app.tgtg.model.remote.UserData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The answer to a log in or sign-up: the session's tokens and the user. */
@Serializable
data class SignInResponse(
    @SerialName("access_token")
    var accessToken: String? = null,
    @SerialName("refresh_token")
    var refreshToken: String? = null,
    var user: UserData? = null
)
