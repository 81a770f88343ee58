/*
 * Declares the user actions the contact form forwards: picking a topic, reason or order from
 * pickers, editing message and email, removing attachments, opening FAQ or chat, and sending or
 * confirming the request.
 */
package app.contactus.presenter

import app.contactus.presenter.model.ContactReason
import app.contactus.presenter.model.ContactTopic
import com.app.tgtg.model.remote.Order

// What the contact form's view reports to its presenter.
interface ContactUsContract {
    fun sendRequest()
    fun showTopicSpinner()
    fun showReasonSpinner()
    fun onClose()
    fun removeAttachment(position: Int)
    fun selectTopic(topic: ContactTopic)
    fun onMessageChanged(text: String)
    fun openFaq()
    fun onEmailChanged(email: String)
    fun selectReason(reason: ContactReason)
    fun showOrderSpinner()
    fun onOrderSelected(order: Order)
    fun onSubmit(confirmed: Boolean)
    fun openChat()
}
