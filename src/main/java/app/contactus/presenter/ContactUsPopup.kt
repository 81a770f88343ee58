/*
 * Names the three popups the contact form's view can show.
 */
package app.contactus.presenter

class ContactUsPopup {
    enum class Type { CONFIRM_EMAIL, EMAIL_CONFIRMED, THANKS_FOR_INPUT }
}
