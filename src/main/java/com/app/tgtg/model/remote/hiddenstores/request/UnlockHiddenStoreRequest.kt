/*
 * Request body pairing an entered unlock code with the user's id.
 */
package com.app.tgtg.model.remote.hiddenstores.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnlockHiddenStoreRequest(
    var code: String? = null,
    @SerialName("user_id")
    var userId: String? = null
)
