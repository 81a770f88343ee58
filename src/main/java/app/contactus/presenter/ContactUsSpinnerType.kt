/*
 * Names which picker the view opens: topic, reason or order.
 */
package app.contactus.presenter

enum class ContactUsSpinnerType { TOPIC, REASON, ORDER }
