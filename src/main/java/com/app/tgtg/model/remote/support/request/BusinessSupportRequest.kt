/*
 * Carries a business support message as a kotlinx.serialization data class whose fields all
 * default to null.
 */
package com.app.tgtg.model.remote.support.request

import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userId gets a different JSON key, user_id.
 */
@Serializable
data class BusinessSupportRequest(
    var message: String? = null,
    var subject: String? = null,
    var reason: ContactReason? = null,
    @SerialName("user_id")
    var userId: String? = null
)
