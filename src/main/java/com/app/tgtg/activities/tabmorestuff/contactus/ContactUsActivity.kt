/*
 * Implements ContactUsView as a passive form. Clicks and text edits are forwarded to the
 * presenter, which calls back to show or hide sections, supply lists, set the current picks and
 * open popups. The presenter built in onCreate is not kept there; it reaches this class through
 * setPresenter, and the navigator carries its requests to finish, close, open the refund view or
 * open the FAQ. ContactUsModel, created with the activity as its coroutine scope, does the server
 * calls.
 */
package com.app.tgtg.activities.tabmorestuff.contactus

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.contactus.autorefund.AutoRefundPresenter
import app.contactus.presenter.ContactUsContract
import app.contactus.presenter.ContactUsNavigator
import app.contactus.presenter.ContactUsPopup
import app.contactus.presenter.ContactUsPresenter
import app.contactus.presenter.ContactUsSpinnerType
import app.contactus.presenter.ContactUsView
import app.contactus.presenter.model.ContactReason
import app.contactus.presenter.model.ContactTopic
import app.dialogs.AlertDialogBuilder
import app.extensions.setOnClick
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse

/**
 * The contact form (extra "entryData", else a blank form): ContactUsPresenter drives it. A sent
 * message ends with result 1002; a refund offer replaces the form with the refund view.
 */
class ContactUsActivity : BaseMarginActivity(), ContactUsView {

    /**
     * Assigned only through setPresenter. Any click before the presenter registers itself throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ContactUsContract
    /**
     * The lists the presenter supplies. showSpinner shows their names and maps the chosen position
     * back through the same list, so names and entries line up by index.
     */
    private var reasons: List<ContactReason> = emptyList()
    private var topics: List<ContactTopic> = emptyList()
    private var receipts: List<Order> = emptyList()
    /**
     * The current picks, set by the presenter and written into the fields by updateForm.
     */
    private var reason: ContactReason? = null
    private var topic: ContactTopic? = null
    private var receipt: Order? = null

    /**
     * finish reports result 1002. close sets no result, so the caller sees the default cancelled
     * code.
     */
    private val navigator = object : ContactUsNavigator {
        override fun finish() {
            setResult(1002)
            this@ContactUsActivity.finish()
        }

        override fun close() = this@ContactUsActivity.finish()

        override fun openRefundOptions(response: ConsumerSupportResponse) {
            // The refund view replaces the whole form layout. Its presenter gets the same model
            // and this navigator, so a refund ends through the same finish and close.
            val refundView = app.contactus.autorefund.AutoRefundView(this@ContactUsActivity, this)
            setContentView(refundView)
            AutoRefundPresenter(this@ContactUsActivity, refundView, model, this, response)
        }

        override fun openFaq() {
            startActivity(Intent(this@ContactUsActivity, ChooseTopicActivity::class.java))
        }
    }

    /**
     * The navigator above reads model only when openRefundOptions runs, after construction, so
     * declaring model later is fine.
     */
    private val model = ContactUsModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_us)

        find<View>(R.id.ivToolbarBack).setOnClick { presenter.onClose() }
        find<View>(R.id.tvReason).setOnClick { presenter.showReasonSpinner() }
        find<View>(R.id.tvTopic).setOnClick { presenter.showTopicSpinner() }
        find<View>(R.id.tvOrder).setOnClick { presenter.showOrderSpinner() }
        find<View>(R.id.helperBox).setOnClick { presenter.openFaq() }
        // Submit passes false. Only the attachment-required popup passes true, which sends without
        // a picture.
        find<View>(R.id.btnSubmit).setOnClick { presenter.onSubmit(false) }
        find<EditText>(R.id.etMessage).addTextChangedListener(Watcher { presenter.onMessageChanged(it) })
        find<EditText>(R.id.etEmail).addTextChangedListener(Watcher { presenter.onEmailChanged(it) })

        // Without the extra, a default ContactUsEntryData gives a blank form.
        val entryData = intent.getParcelableExtra<ContactUsEntryData>("entryData") ?: ContactUsEntryData()
        ContactUsPresenter(entryData, this, model, this, navigator)
        applyWindowInsets()
    }

    /**
     * Turns TextWatcher into one callback that receives the full text after each edit.
     */
    private class Watcher(val changed: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = changed(s.toString())
    }

    /**
     * The type comes from the call site; a view of another type throws ClassCastException.
     */
    private fun <T : View> find(id: Int): T = findViewById(id)

    /**
     * Uses GONE, so hidden sections take up no space.
     */
    private fun show(id: Int, visible: Boolean) {
        find<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns the field's text even while it is hidden. The presenter checks emailFieldsVisible
     * for that case.
     */
    override val enteredEmail: String?
        get() = find<EditText>(R.id.etEmail).text.toString()

    override val message: String?
        get() = find<EditText>(R.id.etMessage).text.toString()

    override val emailFieldsVisible: Boolean
        get() = find<View>(R.id.etEmail).visibility == View.VISIBLE

    override fun setPresenter(presenter: ContactUsContract) {
        this.presenter = presenter
    }

    override fun setToolbarTitle(title: Int) = find<TextView>(R.id.tvToolbarTitle).setText(title)

    override fun setReasonSpinnerTitle(title: Int) = find<TextView>(R.id.tvReasonTitle).setText(title)

    override fun setTopicSpinnerTitle(title: Int) = find<TextView>(R.id.tvTopicTitle).setText(title)

    override fun setTopicSectionVisible(visible: Boolean) = show(R.id.topicSection, visible)

    /**
     * Locking disables the picker but keeps the order shown. The current receipt is returned only
     * while the section is visible, null when hidden.
     */
    override fun setOrderSectionVisible(visible: Boolean, locked: Boolean): Order? {
        show(R.id.orderSection, visible)
        find<View>(R.id.tvOrder).isEnabled = !locked
        return if (visible) receipt else null
    }

    override fun setContactInfoSectionVisible(visible: Boolean) = show(R.id.contactInfoSection, visible)

    override fun setMessageSectionVisible(visible: Boolean) = show(R.id.messageSection, visible)

    override fun setAttachmentSectionVisible(visible: Boolean) = show(R.id.attachmentSection, visible)

    override fun setReasonSectionVisible(visible: Boolean) = show(R.id.reasonSection, visible)

    /**
     * Hides the whole form while loading; the progress indicator is switched separately.
     */
    override fun setShowLoading(loading: Boolean) = show(R.id.form, !loading)

    override fun showProgress() = show(R.id.progress, true)

    override fun hideProgress() = show(R.id.progress, false)

    override fun setHelperBoxTitle(title: Int) = find<TextView>(R.id.tvHelperTitle).setText(title)

    override fun setHelperBoxDescription(description: Int) = find<TextView>(R.id.tvHelperDescription).setText(description)

    override fun showHelperBox() = show(R.id.helperBox, true)

    override fun setReason(reason: ContactReason) {
        this.reason = reason
    }

    override fun setReasons(vararg reasons: ContactReason) {
        this.reasons = reasons.toList()
    }

    override fun setTopics(vararg topics: ContactTopic) {
        // NO_SELECTION is dropped so the picker never offers it, and showSpinner's indexes refer
        // to this filtered list.
        this.topics = topics.filter { it != ContactTopic.NO_SELECTION }
    }

    override fun setTopic(topic: ContactTopic) {
        this.topic = topic
    }

    override fun setReceipts(receipts: List<Order>) {
        this.receipts = receipts
    }

    override fun setReceipt(order: Order) {
        receipt = order
    }

    override fun showNoReceipts() = show(R.id.tvNoReceipts, true)

    // Writes the picked reason, topic and order into their fields.
    override fun updateForm() {
        // Names are looked up by ordinal, so R.array.contact_us_reasons must list one name per
        // constant in declaration order; a shorter array throws ArrayIndexOutOfBoundsException.
        find<TextView>(R.id.tvReason).text = reason?.let { reasonName(it) }
        // NO_SELECTION shows as an empty field rather than a topic name.
        find<TextView>(R.id.tvTopic).text = topic?.takeIf { it != ContactTopic.NO_SELECTION }?.let { topicName(it) }
        find<TextView>(R.id.tvOrder).text = receipt?.let { orderName(it) }
    }

    private fun reasonName(reason: ContactReason) = resources.getStringArray(R.array.contact_us_reasons)[reason.ordinal]

    private fun topicName(topic: ContactTopic) = resources.getStringArray(R.array.contact_us_topics)[topic.ordinal]

    /**
     * Store "Bakery" and item "Bag" give "Bakery - Bag".
     */
    private fun orderName(order: Order) = "${order.storeName} - ${order.itemName}"

    override fun setSubmitButtonEnabled(enabled: Boolean) {
        find<View>(R.id.btnSubmit).isEnabled = enabled
    }

    override fun setFormEnabled(enabled: Boolean) {
        // The order picker is not in this list; its lock comes from setOrderSectionVisible.
        for (id in intArrayOf(R.id.tvReason, R.id.tvTopic, R.id.etMessage, R.id.etEmail, R.id.btnSubmit)) find<View>(id).isEnabled = enabled
    }

    override fun showError(message: Int) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    // Asking to confirm the e-mail sends on yes; the two closing popups end the screen as sent.
    override fun showPopup(type: ContactUsPopup.Type) {
        val dialog = AlertDialogBuilder(this)
        when (type) {
            ContactUsPopup.Type.CONFIRM_EMAIL -> {
                dialog.setTitle(R.string.contact_us_popup_confirm_email_title)
                dialog.setMessage(R.string.contact_us_popup_confirm_email_description)
                dialog.setPositiveButton(R.string.contact_us_popup_confirm_email_send)
                dialog.setNegativeButton(R.string.contact_us_popup_cancel)
                // Confirming the e-mail sends at once through sendRequest and does not run
                // submit's checks again.
                dialog.setPositiveAction { presenter.sendRequest() }
            }
            ContactUsPopup.Type.EMAIL_CONFIRMED, ContactUsPopup.Type.THANKS_FOR_INPUT -> {
                dialog.setTitle(if (type == ContactUsPopup.Type.EMAIL_CONFIRMED) R.string.contact_us_popup_email_confirmed_title else R.string.contact_us_popup_thanks_title)
                dialog.setMessage(if (type == ContactUsPopup.Type.EMAIL_CONFIRMED) R.string.contact_us_popup_email_confirmed_description else R.string.contact_us_popup_thanks_description)
                dialog.setPositiveButton(R.string.contact_us_popup_ok)
                dialog.setPositiveAction { navigator.finish() }
            }
        }
        dialog.show()
    }

    override fun showSpinner(titleRes: Int, type: ContactUsSpinnerType) {
        // The names are built from the same lists that the pick handler below indexes into.
        val names = when (type) {
            ContactUsSpinnerType.REASON -> reasons.map { reasonName(it) }
            ContactUsSpinnerType.TOPIC -> topics.map { topicName(it) }
            ContactUsSpinnerType.ORDER -> receipts.map { orderName(it) }
        }
        // Dismissing the dialog picks nothing, so the presenter is not called.
        AlertDialog.Builder(this).setTitle(titleRes).setItems(names.toTypedArray()) { _, which ->
            when (type) {
                ContactUsSpinnerType.REASON -> presenter.selectReason(reasons[which])
                ContactUsSpinnerType.TOPIC -> presenter.selectTopic(topics[which])
                ContactUsSpinnerType.ORDER -> presenter.onOrderSelected(receipts[which])
            }
        }.show()
    }

    /**
     * The position must match a child of attachmentList, or removeViewAt throws.
     */
    override fun removeAttachmentAt(position: Int) = find<LinearLayout>(R.id.attachmentList).removeViewAt(position)

    override fun setAddAttachmentButtonVisible(visible: Boolean) = show(R.id.btnAddAttachment, visible)

    override fun setAttachmentHintVisible(visible: Boolean) = show(R.id.tvAttachmentHint, visible)

    override fun setBestBeforeExplainerVisible(visible: Boolean) = show(R.id.tvBestBefore, visible)

    override fun setMessageErrorVisible(visible: Boolean) = show(R.id.tvMessageError, visible)

    /**
     * Sets the text before showing the view, so the old message never flashes.
     */
    override fun showEmailError(message: Int) {
        find<TextView>(R.id.tvEmailError).setText(message)
        show(R.id.tvEmailError, true)
    }

    override fun clearEmailError() = show(R.id.tvEmailError, false)

    /**
     * Toggles only etEmail, the same view that emailFieldsVisible reads.
     */
    override fun setEmailFieldsVisible(visible: Boolean) = show(R.id.etEmail, visible)

    override fun clearAttachments() = find<LinearLayout>(R.id.attachmentList).removeAllViews()

    // Without a picture the message may still go: confirming submits it as it is.
    override fun showAttachmentRequired() {
        val dialog = AlertDialogBuilder(this)
        dialog.setTitle(R.string.contact_us_attachment_required_title)
        dialog.setMessage(R.string.contact_us_attachment_required_description)
        dialog.setPositiveButton(R.string.contact_us_attachment_required_send)
        dialog.setNegativeButton(R.string.contact_us_popup_cancel)
        dialog.setPositiveAction { presenter.onSubmit(true) }
        dialog.show()
    }
}
