/*
 * Observes errors from the checkout screen's two view models and reacts to each one. Unless the
 * error is a CancellationException or the payment view model is already cancelled, it dismisses
 * any loading dialog, logs a debug cancel-order event, cancels the order and then shows the error.
 * The source value decides which view model supplies the reported function name and which Source
 * label is sent: 1 means the payment view model, 0 means the embedded checkout view model, and any
 * other value is ignored. Each emitted value is cast to Throwable, so the observed data must only
 * carry throwables.
 */
package com.app.tgtg.activities.purchase.checkout

import androidx.lifecycle.Observer
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.util.AppUtils
import java.util.concurrent.CancellationException

class CheckoutErrorObserver<T>(
    private val source: Int,
    private val fragment: EmbeddedCheckoutFragment
) : Observer<T> {

    override fun onChanged(t: T) {
        val throwable = t as Throwable
        when (source) {
            1 -> {
                // Cancellations and already-cancelled payments are skipped so that an intentional
                // cancel is neither logged as a failure nor cancelled a second time.
                if (throwable !is CancellationException && !fragment.paymentViewModel.isCancelled) {
                    val loadingDialog = fragment.loadingDialog
                    if (loadingDialog != null) {
                        loadingDialog.cancel()
                    }
                    val lastCallName = fragment.paymentViewModel.lastCallName
                    val orderId = fragment.viewModel.orderId
                    // A null payment id or message is sent as an empty string, so every entry in
                    // the analytics map is non-null.
                    val paymentId = fragment.paymentViewModel.paymentId ?: ""
                    val message = throwable.message ?: ""
                    val exceptionName = throwable.javaClass.name
                    AnalyticsTracker.trackEvent(
                        AnalyticsEvent.DEBUG_CANCEL_ORDER, mapOf(
                            Pair("Source", "PaymentViewModel"),
                            Pair("Function", lastCallName),
                            Pair("OrderId", orderId),
                            Pair("PaymentId", paymentId),
                            Pair("Exception", message),
                            Pair("ExceptionName", exceptionName)
                        )
                    )
                    // cancelOrder cancels the order and sends the flow back to step 1 before the
                    // error is shown (a second showStep in the same frame would hide the sheet).
                    fragment.cancelOrderDefault(false)
                    AppUtils.showError(fragment.requireContext(), throwable)
                }
            }
            0 -> {
                if (throwable !is CancellationException && !fragment.paymentViewModel.isCancelled) {
                    val loadingDialog = fragment.loadingDialog
                    if (loadingDialog != null) {
                        loadingDialog.cancel()
                    }
                    // Unlike the source 1 branch, the function name comes from the checkout view
                    // model, while the payment id and the cancelled check still come from the
                    // payment view model.
                    val lastCallName = fragment.viewModel.lastCallName
                    val orderId = fragment.viewModel.orderId
                    val paymentId = fragment.paymentViewModel.paymentId ?: ""
                    val message = throwable.message ?: ""
                    val exceptionName = throwable.javaClass.name
                    AnalyticsTracker.trackEvent(
                        AnalyticsEvent.DEBUG_CANCEL_ORDER, mapOf(
                            Pair("Source", "EmbeddedCheckoutViewModel"),
                            Pair("Function", lastCallName),
                            Pair("OrderId", orderId),
                            Pair("PaymentId", paymentId),
                            Pair("Exception", message),
                            Pair("ExceptionName", exceptionName)
                        )
                    )
                    // The order is kept here too: the order is cancelled first, and the error is
                    // shown after it.
                    fragment.cancelOrderDefault(false)
                    AppUtils.showError(fragment.requireContext(), throwable)
                }
            }
        }
    }
}
