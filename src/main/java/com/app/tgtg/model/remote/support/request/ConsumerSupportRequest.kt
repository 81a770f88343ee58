package com.app.tgtg.model.remote.support.request

import app.contactus.presenter.model.ContactTopic
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactReason
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A consumer's message to support; refundTypes are the refund types the app can offer.
@Serializable
data class ConsumerSupportRequest(
    @SerialName("attachment_urls")
    var attachmentUrls: Array<String>? = null,
    var feedback: String? = null,
    @SerialName("contact_reason")
    var contactReason: ContactReason? = null,
    @SerialName("contact_topic")
    var contactTopic: ContactTopic? = null,
    @SerialName("order_id")
    var orderId: String? = null,
    @SerialName("refund_types")
    var refundTypes: Array<String>? = null,
    @SerialName("user_id")
    var userId: String? = null
)
