package com.app.tgtg.model.remote.hiddenstores.response

import kotlinx.serialization.Serializable

// status is "OK" or "ALREADY_UNLOCKED" on success, anything else on failure.
@Serializable
data class UnlockHiddenStoreResponse(
    var status: String? = null
)
