/*
 * The body of a data export request: the user's email, the advertising id and the user id.
 */
package com.app.tgtg.model.remote.privacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExportUserRequest(
    var email: String? = null,
    @SerialName("advertising_id")
    var advertisingId: String? = null,
    @SerialName("user_id")
    var userId: String? = null
)
