package com.app.tgtg.activities.tabmorestuff.contactus.model

import app.contactus.presenter.model.ContactTopic

// Why the user writes in. topics are the topics to pick from (none: the reason stands alone);
// orderRequired asks for the order concerned; attachmentsAllowed shows the picture section.
enum class ContactReason(
    val topics: Array<ContactTopic>?,
    val orderRequired: Boolean,
    val attachmentsAllowed: Boolean
) {
    NO_SELECTION(null, false, false),
    CONSUMER_GENERAL_QUESTION(null, false, true),
    STORE_SUGGESTION(null, false, false),
    BAD_ORDER_EXPERIENCE(
        arrayOf(ContactTopic.NO_SELECTION, ContactTopic.GENERIC_QUESTION, ContactTopic.LOW_QUALITY, ContactTopic.LOW_QUANTITY),
        true,
        true
    )
}
