/*
 * JSON body carrying a refresh token; setToken changes this instance and returns it so calls can
 * chain.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshToken(
    @SerialName("refresh_token")
    var refreshToken: String? = null
) {

    fun setToken(token: String?): RefreshToken {
        refreshToken = token
        return this
    }
}
