/*
 * Drives the automatic-refund screen: it picks one of three modes from the server's supported
 * refund types, fills in the view's texts and buttons, and sends the customer's choice. The init
 * block registers this presenter with the view, logs the screen and picks the mode. Clicks on the
 * view's buttons and on the confirmation popup then lead into requestRefund or close the screen.
 * requestRefund sends the choice off the main thread, retries once after a token refresh on HTTP
 * 401, and then shows a confirmation or closes. The mode is set once in init and read by every
 * click handler afterwards.
 */
package app.contactus.autorefund

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.Toast
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.util.ErrorUtils
import app.util.AppUtils
import app.dialogs.AlertDialogBuilder
import app.data.api.ApiClient
import app.data.order.AuthStore
import com.app.tgtg.R
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.support.RefundType
import com.app.tgtg.model.remote.support.response.ConsumerRefundChoiceRequest
import com.app.tgtg.model.remote.support.response.ConsumerSupportResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Supports four different types:
 * > 1. Voucher only
 * > 2. Original payment only
 * > 3. Both voucher and original payment
 * > 4. Something else. We treat this the same as 3.
 */
internal class AutoRefundPresenter(
    val scope: CoroutineScope,
    val view: AutoRefundView,
    val model: ContactUsDataSource,
    val navigator: ContactUsNavigator,
    val supportResponse: ConsumerSupportResponse
) : RefundPresenter {

    /**
     * These codes are only compared with each other in when blocks, so only their distinctness
     * matters.
     */
    private val REFUND_TYPE_VOUCHER_ONLY = 1
    private val REFUND_TYPE_ORIGINAL_PAYMENT_ONLY = 2
    private val REFUND_TYPE_VOUCHER_AND_ORIGINAL_PAYMENT = 3

    /**
     * The default mode stays in place unless the server lists exactly one recognised type, so
     * null, empty, multi-entry or unknown lists all offer both options.
     */
    private var refundType = REFUND_TYPE_VOUCHER_AND_ORIGINAL_PAYMENT

    init {
        view.setPresenter(this)

        AnalyticsTracker.trackScreen(AnalyticsEvent.SCREEN_COMPENSATION)

        val types = supportResponse.supportedRefundingTypes
        // For example, ["VOUCHER"] gives voucher-only, while ["VOUCHER", "ORIGINAL_PAYMENT"] keeps
        // the combined default.
        if (types != null && types.size == 1) {
            if (types[0] == RefundType.VOUCHER.name) refundType = REFUND_TYPE_VOUCHER_ONLY
            else if (types[0] == RefundType.ORIGINAL_PAYMENT.name) refundType = REFUND_TYPE_ORIGINAL_PAYMENT_ONLY
        }

        when (refundType) {
            REFUND_TYPE_VOUCHER_ONLY -> {
                view.setExplanationText(R.string.auto_refund_description_voucher_only)
                view.setPositiveButtonText(R.string.auto_refund_positive_button)
                // With only one option, the negative button is removed from the layout rather than
                // relabelled.
                view.findViewById<Button>(R.id.btnNegative).visibility = View.GONE
            }
            REFUND_TYPE_ORIGINAL_PAYMENT_ONLY -> {
                view.setExplanationText(R.string.auto_refund_description_original_payment_only)
                view.setPositiveButtonText(R.string.auto_refund_positive_button_original_payment_only)
                view.setNegativeButtonText(R.string.auto_refund_negative_button_original_payment_only)
            }
            REFUND_TYPE_VOUCHER_AND_ORIGINAL_PAYMENT -> {
                view.setExplanationText(R.string.auto_refund_description)
                view.setPositiveButtonText(R.string.auto_refund_positive_button)
                view.setNegativeButtonText(R.string.auto_refund_negative_button)
            }
        }
    }

    /**
     * The popup's positive answer means original payment, and its negative answer means voucher.
     */
    override fun onPopupPositiveClicked() {
        requestRefund(RefundType.ORIGINAL_PAYMENT)
    }

    /**
     * In combined mode the main button picks the voucher directly, so original payment is only
     * reached through the popup.
     */
    override fun onPositiveButtonClicked() {
        when (refundType) {
            REFUND_TYPE_VOUCHER_ONLY, REFUND_TYPE_VOUCHER_AND_ORIGINAL_PAYMENT -> requestRefund(RefundType.VOUCHER)
            REFUND_TYPE_ORIGINAL_PAYMENT_ONLY -> requestRefund(RefundType.ORIGINAL_PAYMENT)
        }
    }

    /**
     * Closes the screen without sending any choice to the server.
     */
    override fun onNegativeButtonClicked() {
        navigator.close()
    }

    override fun onPopupNegativeClicked() {
        requestRefund(RefundType.VOUCHER)
    }

    override fun showConfirmationPopup() {
        when (refundType) {
            REFUND_TYPE_VOUCHER_AND_ORIGINAL_PAYMENT -> {
                // The view's context must be an Activity here, or the cast throws
                // ClassCastException.
                val dialog = AlertDialogBuilder(view.context as Activity)
                dialog.setTitle(R.string.auto_refund_are_you_sure_title)
                dialog.setMessage(R.string.auto_refund_are_you_sure_description)
                dialog.setPositiveButton(R.string.auto_refund_are_you_sure_positive_button)
                // Both actions wrap the presenter held by the view, which init set to this
                // instance.
                dialog.setPositiveAction(PopupPositiveAction(view.presenter))
                dialog.setNegativeButton(R.string.auto_refund_are_you_sure_negative_button)
                dialog.setNegativeAction(PopupNegativeAction(view.presenter))
                dialog.show()
            }
            REFUND_TYPE_ORIGINAL_PAYMENT_ONLY -> {
                // In original-payment-only mode, declining is logged as a "false" answer before
                // closing.
                AnalyticsTracker.trackAction(AnalyticsEvent.ACTION_COMPENSATION_SELECTED, "Answer", false)
                navigator.close()
            }
            // REFUND_TYPE_VOUCHER_ONLY hides the negative button, so nothing happens here.
        }
    }

    fun requestRefund(type: RefundType) {
        // Runs on Main so that the UI calls after each withContext happen on the main thread. Any
        // Throwable falls through to the outer catch.
        scope.launch (Dispatchers.Main) {

            try {
                val response = try {
                    withContext(Dispatchers.IO) { // on background thread..
                        model.sendRefundChoice(ConsumerRefundChoiceRequest(supportResponse.refundingUuid, type))
                    } // executes on main thread:
                } catch (e: Exception) { // catch exceptions from above block
                    // On HTTP 401 the token is refreshed and the request is sent once more; other errors are rethrown.
                    if (!ErrorUtils.isHttpError(e, 401)) {
                        // Errors other than 401 go straight to the outer catch without a retry.
                        throw e
                    }

                    // Try to refresh the token and retry.

                    if (ApiClient.instance == null) {
                        // Creates the shared client only when none exists yet.
                        ApiClient.instance = ApiClient(false, true, null)
                    }
                    // Needs a stored refresh token, because a null token throws
                    // NullPointerException, which the outer catch handles.
                    val tokenResponse = ApiClient.instance!!
                        .storeApi
                        .refreshToken(RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!))

                    val refreshTokenResult = tokenResponse.body()

                    // A failed or empty refresh rethrows the original 401 rather than the refresh
                    // error.
                    if (refreshTokenResult == null || !tokenResponse.isSuccessful) {
                        // throw previous exception
                        throw e
                    }

                    // Both tokens are saved before the retry. A second failure on the retry is not
                    // caught here, so there is at most one retry.
                    AuthStore.instance.saveTokens(refreshTokenResult.accessToken, refreshTokenResult.refreshToken)

                    // Retry original request with new token
                    withContext(Dispatchers.IO) { // on background thread..
                        model.sendRefundChoice(ConsumerRefundChoiceRequest(supportResponse.refundingUuid, type))
                    } // executes on main thread:
                }

                // executed on main thread.

                // Without a response body, show a generic error and stay on this screen.
                if (response == null) {
                    Toast.makeText(view.context, R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // A positive answer is logged only after the server has returned a response body.
                AnalyticsTracker.trackAction(AnalyticsEvent.ACTION_COMPENSATION_SELECTED, "Answer", true)

                when (type) {
                    RefundType.VOUCHER -> {
                        // The voucher path needs a second model call, and if it returns false the
                        // screen closes without a confirmation.
                        val refundSuccess = model.requestVoucherRefund()
                        if (refundSuccess) {
                            view.showConfirmation(R.string.auto_refund_voucher_confirmation_title, R.string.auto_refund_voucher_confirmation_description, R.string.auto_refund_voucher_confirmation_button)
                        }
                        else {
                            navigator.close()
                        }
                    }
                    RefundType.ORIGINAL_PAYMENT -> {
                        // Original payment needs no further call and goes straight to
                        // confirmation.
                        view.showConfirmation(R.string.auto_refund_confirmation_title, R.string.auto_refund_confirmation_description, R.string.auto_refund_confirmation_button)
                    }
                }
            }
            catch (t: Throwable) {
                // Every failure ends here, including a rethrown 401 or a failed refresh, and the
                // screen stays open.
                AppUtils.handleError(model.scope, t)
            }
        }
    }
}
