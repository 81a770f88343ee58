package app.checkout.payment

import android.os.Handler
import androidx.lifecycle.Observer
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import com.adyen.checkout.base.ComponentError
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

/**
 * Observes the payment component's errors. When an error arrives while the loading state is
 * showing, and the error is the redirect failure (`Redirect to app failed.`), it logs a debug
 * event, cancels the order, hides the loading state, and shows the "missing provider" dialog
 * after a 500 ms delay.
 */
class ComponentErrorObserver(val fragment: EmbeddedCheckoutFragment) : Observer<ComponentError> {
    override fun onChanged(componentError: ComponentError) {
        // Errors that arrive while loading is not shown are ignored.
        if (fragment.loadingShown) {
            // This is an exact string match; any other message or wording is ignored.
            if (componentError.errorMessage == "Redirect to app failed.") {
                // A null paymentId is logged as an empty string.
                AnalyticsTracker.trackEvent(AnalyticsEvent.DEBUG_CANCEL_ORDER, mapOf("Source" to "Redirect_Component_Error", "OrderId" to fragment.viewModel.orderId, "PaymentId" to (fragment.paymentViewModel.paymentId ?: ""), "Exception" to componentError.errorMessage))

                // cancel order
                fragment.cancelOrderDefault(retry = false)
                fragment.hideLoading()

                // Handler() binds to the calling thread's Looper; LiveData observers run on the
                // main thread, so the dialog is posted there.
                val handler = Handler()
                handler.postDelayed(MissingProviderRunnable(this), 500)
            }
        }
    }
}
