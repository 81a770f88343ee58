package app.contactus.presenter.model

// The topics a contact reason can offer.
enum class ContactTopic {
    NO_SELECTION,
    GENERIC_QUESTION,
    LOW_QUALITY,
    LOW_QUANTITY
}
