package com.app.tgtg.activities.tabmorestuff.contactus.model

// The reasons the contact form offers once the user's orders are loaded.
enum class ContactReasonCategory(val reasons: Array<ContactReason>) {
    CONSUMER(
        arrayOf(
            ContactReason.BAD_ORDER_EXPERIENCE,
            ContactReason.CONSUMER_GENERAL_QUESTION,
            ContactReason.STORE_SUGGESTION
        )
    )
}
