/*
 * Reacts to each payment Action emitted to it by first passing it to the fragment's redirect
 * component. When the fragment's loading state is on, it then shows a waiting dialog with the
 * chosen payment type's large icon and starts a status poll on the payment view model. The dialog
 * is stored on the fragment as progressDialog and the poll as the view model's pollingJob, so both
 * live on objects this observer does not own.
 */
package app.checkout.payment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import com.app.tgtg.views.WaitingDialogFragment
import com.adyen.checkout.base.model.payments.response.Action
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Observes for the Action UI definition if any.
 */
class ActionObserver(private val fragment: EmbeddedCheckoutFragment) : Observer<Action> {

    override fun onChanged(action: Action) {
        // redirectComponent must be set before any action is observed, or the !! throws a
        // NullPointerException.
        fragment.redirectComponent!!.handleAction(fragment.requireActivity(), action)
        // Shows the waiting dialog and polls the payment status for up to 30 minutes
        if (fragment.loadingShown) {
            // selectedPaymentMethods must be non-null whenever loading is shown, even when the
            // dialog is skipped below.
            val paymentMethods = fragment.selectedPaymentMethods!!
            val activity = fragment.requireActivity()
            // The dialog is skipped for a finishing activity, but the polling below does not
            // depend on this check and still starts.
            if (!activity.isFinishing) {
                val arguments = Bundle()
                // The icon resource goes under the "logo" key of the dialog's arguments, and
                // paymentType must be non-null here.
                arguments.putInt("logo", paymentMethods.paymentType!!.largeIconRes)
                val dialog = WaitingDialogFragment()
                dialog.arguments = arguments
                fragment.progressDialog = dialog
                // Shown through the child fragment manager under the tag "waitingThirdParty", so
                // the dialog belongs to this fragment rather than to the activity.
                fragment.progressDialog!!.show(fragment.childFragmentManager, "waitingThirdParty")
                AnalyticsTracker.instance.logScreen(AnalyticsEvent.SCREEN_AWATING_THIRDPARTY_PAYMENT)
            }
            // Polling needs a payment id, so without one the dialog may appear but nothing polls.
            if (fragment.paymentViewModel.paymentId != null) {
                val paymentViewModel = fragment.paymentViewModel
                val paymentId = fragment.paymentViewModel.paymentId!!
                val orderId = fragment.viewModel.orderId
                // The start time is taken before the coroutine launches, so the 1,800,000 ms
                // window counts from when the action arrived.
                val startTime = System.currentTimeMillis()
                val timeout = TimeUnit.MINUTES.toMillis(30L)
                // Because it runs in viewModelScope, the poll outlives view re-creation and ends
                // when the view model is cleared.
                paymentViewModel.pollingJob = paymentViewModel.viewModelScope.launch {
                    paymentViewModel.pollPaymentStatus(paymentId, orderId, timeout, startTime)
                }
            }
        }
    }
}
