/*
 * Gives the contact presenter the form's state and controls. It reads the entered email, the
 * message and whether the email fields show. It toggles each section, fills the topic, reason and
 * receipt pickers, and shows loading, errors, popups and attachment state. setPresenter links the
 * form back, so its user actions reach ContactUsContract.
 */
package app.contactus.presenter

import app.contactus.presenter.model.ContactReason
import app.contactus.presenter.model.ContactTopic
import com.app.tgtg.model.remote.Order

// The contact form (ContactUsActivity). setOrderSectionVisible answers the order picked in the
// section while it is shown.
interface ContactUsView {
    /**
     * Nullable, so callers must handle a form with no email read from it.
     */
    val enteredEmail: String?
    val message: String?
    val emailFieldsVisible: Boolean
    fun setPresenter(presenter: ContactUsContract)
    fun setToolbarTitle(title: Int)
    fun setReasonSpinnerTitle(title: Int)
    fun setTopicSpinnerTitle(title: Int)
    fun setTopicSectionVisible(visible: Boolean)
    fun setOrderSectionVisible(visible: Boolean, locked: Boolean): Order?
    fun setContactInfoSectionVisible(visible: Boolean)
    fun setMessageSectionVisible(visible: Boolean)
    fun setAttachmentSectionVisible(visible: Boolean)
    fun setReasonSectionVisible(visible: Boolean)
    fun setShowLoading(loading: Boolean)
    fun showProgress()
    fun hideProgress()
    fun setHelperBoxTitle(title: Int)
    fun setHelperBoxDescription(description: Int)
    fun showHelperBox()
    fun setReason(reason: ContactReason)
    /**
     * A vararg, so a call may pass any number of reasons, including none; setTopics works the same
     * way.
     */
    fun setReasons(vararg reasons: ContactReason)
    fun setTopics(vararg topics: ContactTopic)
    fun setTopic(topic: ContactTopic)
    fun setReceipts(receipts: List<Order>)
    fun setReceipt(order: Order)
    fun showNoReceipts()
    fun updateForm()
    fun setSubmitButtonEnabled(enabled: Boolean)
    fun setFormEnabled(enabled: Boolean)
    fun showError(message: Int)
    fun showPopup(type: ContactUsPopup.Type)
    fun showSpinner(titleRes: Int, type: ContactUsSpinnerType)
    fun removeAttachmentAt(position: Int)
    fun setAddAttachmentButtonVisible(visible: Boolean)
    fun setAttachmentHintVisible(visible: Boolean)
    fun setBestBeforeExplainerVisible(visible: Boolean)
    fun setMessageErrorVisible(visible: Boolean)
    fun showEmailError(message: Int)
    fun clearEmailError()
    fun setEmailFieldsVisible(visible: Boolean)
    fun clearAttachments()
    fun showAttachmentRequired()
}
