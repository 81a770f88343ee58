/*
 * Runs a contact-support form: construction resets the view and either preselects one of two
 * preset reasons at once or loads receipts in a coroutine and then applies the entry data's
 * reason, topic and order. selectReason and selectTopic store the user's choices and decide which
 * sections show and whether submit is enabled; selectReason clears the topic and order, so they
 * must be applied after it. onSubmit checks the message and attachments and may ask for
 * confirmation before sendRequest. sendRequest sends a consumer or business request by category
 * ordinal, and each network call is retried once after a token refresh on HTTP 401.
 */
package app.contactus.presenter

import android.net.Uri
import android.os.Handler
import android.util.Log

import app.contactus.presenter.model.ContactReason
import app.contactus.presenter.model.ContactTopic

import app.data.order.AuthStore

import app.util.hasHttpStatus

import app.data.api.ApiClient

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker

import app.util.AppUtils

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsModel
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.support.RefundType
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * entryData is a var whose reason, topic, order and lock flags start() overwrites once receipts
 * are loaded, so later reads see the resolved values rather than the caller's.
 */
class ContactUsPresenter(
    private var entryData: ContactUsEntryData,
    private val scope: CoroutineScope,
    private val model: ContactUsDataSource,
    private val view: ContactUsView,
    private val navigator: ContactUsNavigator,
) : ContactUsContract {

    /**
     * Copied once at construction; its ordinal later picks consumer (0) or business (1) support in
     * sendRequest.
     */
    private var reasonCategory = entryData.category

    private var contactReason: ContactReason? = null
    private var contactTopic: ContactTopic? = null
    private var order: Order? = null
    /**
     * True when the stored user has no email; set only in selectReason's no-topics branch, and
     * gates the submit button on a valid entered email.
     */
    private var emailRequired = false
    /**
     * Only ever set to true, so once a message section has been shown, onSubmit keeps requiring a
     * non-blank message.
     */
    private var messageVisible = false
    /**
     * Holds at most two URIs, as removeAttachment shows the add button only while fewer than two
     * remain; selectReason empties it.
     */
    private val attachments = ArrayList<Uri>()

    /**
     * Runs after the property initializers above, so start() and the view callbacks it triggers
     * see initialised fields.
     */
    init {
        start()
    }

    private fun start() {
        view.setPresenter(this)
        view.setToolbarTitle(R.string.contact_us_toolbar_title)
        view.setReasonSpinnerTitle(R.string.contact_us_reason_spinner_title)
        view.setTopicSpinnerTitle(R.string.contact_us_topic_spinner_title)
        view.setTopicSectionVisible(false)
        view.setOrderSectionVisible(false, false)
        view.setContactInfoSectionVisible(false)
        view.setMessageSectionVisible(false)
        view.setAttachmentSectionVisible(false)

        // The two preset reasons skip receipt loading entirely; the return keeps the coroutine
        // below from launching.
        when (entryData.reason) {
            ContactReason.CONSUMER_GENERAL_QUESTION -> {
                view.setShowLoading(false)
                view.hideProgress()

                view.setHelperBoxTitle(R.string.contact_us_helper_box_general_title)
                view.setHelperBoxDescription(R.string.contact_us_helper_box_general_description)
                view.showHelperBox()

                entryData.reason?.let {
                    selectReason(it)
                    view.setReason(it)
                    if (entryData.reasonLocked) {
                        view.setReasonSectionVisible(false)
                    }
                }

                return
            }

            ContactReason.STORE_SUGGESTION -> {
                view.setShowLoading(false)
                view.hideProgress()

                view.setHelperBoxTitle(R.string.contact_us_helper_box_suggest_a_store_title)
                view.setHelperBoxDescription(R.string.contact_us_helper_box_suggest_a_store_description)
                view.showHelperBox()

                entryData.reason?.let {
                    selectReason(it)
                    view.setReason(it)
                    if (entryData.reasonLocked) {
                        view.setReasonSectionVisible(false)
                    }
                }

                return
            }
            else -> {}
        }

        // Any other reason, including null, waits for receipts before applying entry data.
        view.setShowLoading(true)
        view.showProgress()

        view.setHelperBoxTitle(R.string.contact_us_helper_box_order_title)
        view.setHelperBoxDescription(R.string.contact_us_helper_box_order_description)

        scope.launch {
            val receipts = model.loadReceipts()
            view.setReceipts(receipts)

            if (receipts.isNotEmpty()) {
                // Receipts found, offer the reasons of the entry's category
                view.setReasons(*reasonCategory.reasons)
                view.setAttachmentSectionVisible(true)

                // An order id without an order object is resolved against the loaded receipts; if
                // no receipt matches, the preset reason, its topic and all locks are dropped so the
                // user chooses freely.
                if (!entryData.orderId.isNullOrBlank() && entryData.order == null) {
                    // Matches by orderId; with duplicate ids the first receipt wins.
                    entryData.order = receipts.firstOrNull {
                        it.orderId == entryData.orderId
                    }

                    if (entryData.order == null) {
                        entryData.reason = null
                        entryData.topic = null
                        entryData.reasonLocked = false
                        entryData.orderLocked = false
                    }
                }
            } else {
                view.showNoReceipts()

                // Handler() binds to the current thread's looper; the general helper box appears
                // 200 ms after the no-receipts state.
                Handler().postDelayed({
                    view.setHelperBoxTitle(R.string.contact_us_helper_box_general_title)
                    view.setHelperBoxDescription(R.string.contact_us_helper_box_general_description)
                    view.showHelperBox()
                }, 200)

                // Falls back to the general question; reasonLocked is left as it was, so a locked
                // entry still hides the reason section.
                entryData.reason = ContactReason.CONSUMER_GENERAL_QUESTION
                entryData.topic = null
            }

            // Reason, then topic, then order: selectReason nulls topic and order and selectTopic
            // can replace order, so a different order would wipe the preset values.
            entryData.reason?.let {
                selectReason(it)
                view.setReason(it)
                if (entryData.reasonLocked) {
                    view.setReasonSectionVisible(false)
                }
            }

            entryData.topic?.let {
                selectTopic(it)
                view.setTopic(it)
                if (entryData.topicLocked) {
                    view.setTopicSectionVisible(false)
                }
            }

            entryData.order?.let {
                if (entryData.orderLocked) {
                    view.setOrderSectionVisible(true, true)
                }

                // Assigned after selectReason and selectTopic so the entry's order overrides
                // whatever those calls left.
                order = it
                view.setReceipt(it)
                view.updateForm()

                view.setReceipt(it)
            }

            view.setShowLoading(false)
            view.hideProgress()
        }
    }

    /**
     * For example, with emailRequired true, enabled true and an invalid entered email, the button
     * ends up disabled; with emailRequired false only enabled counts.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        view.setSubmitButtonEnabled(if (emailRequired) enabled && !AppUtils.isInvalidEmail(view.enteredEmail) else enabled)
    }

    /**
     * Disables the form before any network work; if the stored user has no email, the entered one
     * is written into the object userData() returns and fresh user data is saved before sending.
     */
    override fun sendRequest() {
        view.setFormEnabled(false)

        val userData = AuthStore.instance.userData()

        var saveUser = false

        if (userData.email.isNullOrBlank()) {
            userData.email = view.enteredEmail
            saveUser = true
        }

        view.showProgress()

        scope.launch(Dispatchers.Main) {
            try {
                if (saveUser) {
                    AuthStore.instance.saveUser(model.fetchUserData())
                }

                // The first category is handled as consumer support, the second as business support
                when (reasonCategory.ordinal) {
                    0 -> handleConsumerSupport()
                    1 -> handleBusinessSupport()
                }
            } catch (t: Throwable) {
                // HTTP 413 gets the files-too-big message without reporting; every other failure,
                // including a failed retry, goes to model.reportError. Both paths re-enable the
                // form.
                view.hideProgress()
                if (t.hasHttpStatus(413)) {
                    view.showError(R.string.contact_us_error_submit_failure_files_too_big)
                    view.setFormEnabled(true)
                } else {
                    model.reportError(t)
                    view.setFormEnabled(true)
                }
            }
        }
    }

    /**
     * Exceptions other than 401, and any failure of the single retry, propagate to sendRequest's
     * catch; a null response shows a generic error, otherwise the screen finishes.
     */
    suspend fun handleBusinessSupport() {
        try {
            model.sendBusinessSupport(businessRequest())
        } catch (e: Exception) {
            // If user's access token expired, we refresh it and retry
            refreshTokenOrThrow(e)
            model.sendBusinessSupport(businessRequest())
        }.let { response ->
            view.hideProgress()

            if (response == null) {
                view.showError(R.string.contact_us_error_submit_failure)
                view.setFormEnabled(true)

                view.hideProgress()

                return
            }

            navigator.finish()
        }
    }

    /**
     * Rebuilt on every attempt so the retry reads the current message and user id.
     */
    private fun businessRequest(): BusinessSupportRequest {
        return BusinessSupportRequest(
            message = view.message,
            reason = contactReason,
            userId = AuthStore.instance.userData().userId
        )
    }

    /**
     * Prepares and uploads attachments, sends the request, records analytics, then shows a popup
     * or refund options; each network call gets one retry after a token refresh.
     */
    suspend fun handleConsumerSupport() {
        var attachmentUrls: Array<String>? = null

        if (attachments.isNotEmpty()) {
            val payload = try {
                model.prepareAttachments(attachments)
            } catch (e: ContactUsModel.FileNotAllowedException) {
                view.showError(R.string.contact_us_error_submit_invalid_attachment)
                view.setFormEnabled(true)

                view.hideProgress()

                return
            } catch (e: ContactUsModel.FileTooBigException) {
                view.showError(R.string.contact_us_error_submit_failure_files_too_big)
                view.setFormEnabled(true)

                view.hideProgress()

                return
            }

            try {
                model.uploadPictures(payload)
            } catch (e: Exception) {
                // If user's access token expired, we refresh it and retry
                refreshTokenOrThrow(e)
                model.uploadPictures(payload)
            }.let { uploadResponse ->
                attachmentUrls = uploadResponse?.urls
            }
        }

        val urls = attachmentUrls ?: arrayOf<String>()

        try {
            model.sendConsumerSupport(consumerRequest(urls))
        } catch (e: Exception) {
            // If user's access token expired, we refresh it and retry
            refreshTokenOrThrow(e)
            model.sendConsumerSupport(consumerRequest(urls))
        }.let { response ->
            view.hideProgress()

            if (response == null) {
                view.showError(R.string.contact_us_error_submit_failure)
                view.setFormEnabled(true)

                return
            }

            // Only the exact value "order" maps to "Order"; anything else, null included, becomes
            // "More_Menu".
            val source = if (entryData.source == "order") "Order" else "More_Menu"

            AnalyticsTracker.track(
                AnalyticsEvent.ACTION_CONTACT_COMPLETED,
                mapOf(
                    "Source" to source,
                    "Reason" to contactReason?.name,
                    "Topic" to contactTopic?.name,
                    "Attachment" to attachments.isNotEmpty()
                )
            )

            // No refund types means a popup; BAD_ORDER_EXPERIENCE or GENERIC_QUESTION, the cases
            // onSubmit asks to confirm by email, get EMAIL_CONFIRMED, everything else
            // THANKS_FOR_INPUT.
            if (response.supportedRefundingTypes.isNullOrEmpty()) {
                view.showPopup(
                    if (contactReason == ContactReason.BAD_ORDER_EXPERIENCE || contactTopic == ContactTopic.GENERIC_QUESTION) {
                        ContactUsPopup.Type.EMAIL_CONFIRMED
                    } else {
                        ContactUsPopup.Type.THANKS_FOR_INPUT
                    }
                )
            } else {
                navigator.openRefundOptions(response)
            }
        }
    }

    /**
     * refundTypes lists the name of every RefundType constant in declaration order, e.g. three
     * constants give three names.
     */
    private fun consumerRequest(
        attachmentUrls: Array<String>
    ) = ConsumerSupportRequest(
        attachmentUrls = attachmentUrls,
        feedback = view.message,
        contactReason = contactReason,
        contactTopic = contactTopic,
        orderId = order?.orderId,
        refundTypes = Array(RefundType.values().size) {
            RefundType.values()[it].name
        },
        userId = AuthStore.instance.userData().userId
    )

    /**
     * Rethrows the caller's exception unless it carries HTTP 401; otherwise creates the shared
     * ApiClient if absent, posts the stored refresh token and saves both returned tokens. A null
     * body or unsuccessful response also rethrows the original exception, so the caller's retry
     * only runs after a successful refresh.
     */
    private suspend fun refreshTokenOrThrow(e: Exception) {
        if (!e.hasHttpStatus(HttpURLConnection.HTTP_UNAUTHORIZED)) {
            throw e
        }

        if (ApiClient.instance == null) {
            ApiClient.instance = ApiClient(false, true, null)
        }

        val apiClient = ApiClient.instance!!

        val refreshToken = RefreshToken()
        refreshToken.refreshToken = AuthStore.instance.refreshToken

        val response = apiClient.storeApi.refreshToken(refreshToken)

        val tokenResult = response.body()

        if (tokenResult == null || !response.isSuccessful) {
            throw e
        }

        AuthStore.instance.saveTokens(tokenResult.accessToken, tokenResult.refreshToken)
    }
    override fun showTopicSpinner() {
        view.showSpinner(R.string.contact_us_topic_spinner_title, ContactUsSpinnerType.TOPIC)
    }

    override fun showReasonSpinner() {
        view.showSpinner(R.string.contact_us_reason_spinner_title, ContactUsSpinnerType.REASON)
    }

    override fun onClose() {
        navigator.close()
    }

    /**
     * The view row is removed before the list entry, so positions must match between the two;
     * removing one of two leaves one, and the add button shows again.
     */
    override fun removeAttachment(position: Int) {
        view.removeAttachmentAt(position)
        attachments.removeAt(position)
        view.setAddAttachmentButtonVisible(attachments.size < 2)
    }
    /**
     * NO_SELECTION counts as no topic: the message section hides and submit is disabled. The order
     * section is only changed when the order is not locked.
     */
    override fun selectTopic(topic: ContactTopic) {
        val topicSelected = topic != ContactTopic.NO_SELECTION

        contactTopic = topic

        view.setTopic(topic)
        view.updateForm()

        updateSubmitButton(topicSelected)

        if (!entryData.orderLocked) {
            // The && short-circuits, so contactReason!! is evaluated only for a real topic;
            // selectReason's NO_SELECTION call runs before contactReason is set and never reaches
            // it.
            val contactInfoEnabled = topicSelected && contactReason!!.orderRequired

            // Only a non-null order from the view replaces the stored one; a null result keeps the
            // previous order.
            view.setOrderSectionVisible(contactInfoEnabled, false)?.let {
                order = it
            }
        }

        view.setAttachmentHintVisible(topic == ContactTopic.LOW_QUALITY || topic == ContactTopic.LOW_QUANTITY)

        // The best-before explainer is touched only when the current order allows it, and then
        // shows only for LOW_QUALITY.
        order?.let {
            if (it.canShowBestBeforeExplainer) {
                view.setBestBeforeExplainerVisible(topic == ContactTopic.LOW_QUALITY)
            }
        }

        view.setMessageSectionVisible(topicSelected)

        if (topicSelected) {
            messageVisible = true
        }
    }

    /**
     * isBlank treats whitespace-only text as empty.
     */
    override fun onMessageChanged(text: String) {
        view.setMessageErrorVisible(text.isBlank())
    }

    override fun openFaq() {
        navigator.openFaq()
    }

    /**
     * When the email is acceptable, submit enabling falls back to whether the email fields are
     * visible, still checked by updateSubmitButton.
     */
    override fun onEmailChanged(email : String) {
        if (emailRequired && AppUtils.isInvalidEmail(email)) {
            view.showEmailError(R.string.contact_us_error_no_email)
            view.setSubmitButtonEnabled(false)
        } else {
            view.clearEmailError()
            updateSubmitButton(view.emailFieldsVisible)
        }
    }

    /**
     * A changed reason first resets the topic; topic and order are nulled on every call. Reasons
     * with null or empty topics configure the rest of the form here, while others wait for
     * selectTopic. Attachments are always cleared.
     */
    override fun selectReason(reason: ContactReason) {
        if (contactReason != reason) {
            selectTopic(ContactTopic.NO_SELECTION)
        }

        contactReason = reason

        view.setReason(reason)
        view.updateForm()

        reason.topics?.let { view.setTopics(*it) }

        val topicsEnabled = reason.topics?.isNotEmpty() ?: false
        // NO_SELECTION hides the message and email sections and disables submit.
        val contactInfoEnabled = reason != ContactReason.NO_SELECTION

        view.setTopicSectionVisible(topicsEnabled)

        contactTopic = null
        order = null

        if (!topicsEnabled) {
            view.setAttachmentSectionVisible(reason.attachmentsAllowed)

            if (!entryData.orderLocked) {
                order = view.setOrderSectionVisible(reason.orderRequired, false)
            }

            updateSubmitButton(contactInfoEnabled)

            view.setMessageSectionVisible(contactInfoEnabled)

            if (contactInfoEnabled) {
                messageVisible = true
            }

            AuthStore.instance.userData().apply {
                if (name?.isNotBlank() != true) {

                }

                // Recomputed on each no-topics selection from the stored user, so an email saved
                // in sendRequest clears the requirement.
                emailRequired = email.isNullOrBlank()
            }

            view.setEmailFieldsVisible(contactInfoEnabled && emailRequired)
        }

        attachments.clear()
        view.clearAttachments()
    }

    override fun showOrderSpinner() {
        view.showSpinner(R.string.contact_us_order_spinner_title, ContactUsSpinnerType.ORDER)
    }


    /**
     * Replaces any order set by the spinner flow or start(); the reason and topic stay unchanged.
     */
    override fun onOrderSelected(order: Order) {
        this.order = order
        view.setReceipt(order)
        view.updateForm()
    }


    /**
     * Checks run in order: non-blank message when one was shown, then an attachment for
     * LOW_QUALITY or LOW_QUANTITY unless confirmed is true, then a confirmation popup for
     * BAD_ORDER_EXPERIENCE or GENERIC_QUESTION; only the remaining cases send directly.
     */
    override fun onSubmit(confirmed: Boolean) {
        if (messageVisible && view.message.isNullOrBlank()) {
            view.setMessageErrorVisible(true)

            return
        }

        view.setMessageErrorVisible(false)

        if (!confirmed && (contactTopic == ContactTopic.LOW_QUALITY || contactTopic == ContactTopic.LOW_QUANTITY) && attachments.isEmpty()) {
            view.showAttachmentRequired()

            return
        }

        Log.d("ContactUsPresenter", "OrderID: ${order?.orderId}")

        if (contactReason == ContactReason.BAD_ORDER_EXPERIENCE) {
            view.showPopup(ContactUsPopup.Type.CONFIRM_EMAIL)
        } else if (contactTopic == ContactTopic.GENERIC_QUESTION) {
            view.showPopup(ContactUsPopup.Type.CONFIRM_EMAIL)
        } else {
            sendRequest()
        }
    }

    /**
     * Ends the screen the same way as a successful business request.
     */
    override fun openChat() {
        navigator.finish()
    }

}
