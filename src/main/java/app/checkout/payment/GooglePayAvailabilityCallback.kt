package app.checkout.payment

import com.adyen.checkout.base.ComponentAvailableCallback
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayConfiguration

/**
 * Callback from Adyen's Google Pay availability check — `result == true` and a non-null
 * configuration means Google Pay can be presented: the component is created, kept on the
 * fragment as `googlePayComponent`, and the Google Pay screen is started (request code 1245).
 */
class GooglePayAvailabilityCallback(val holder: GooglePayAvailabilityObserver) : ComponentAvailableCallback<GooglePayConfiguration> {
    override fun onAvailabilityResult(result: Boolean, paymentMethod: PaymentMethod, config: GooglePayConfiguration?) {
        val googlePayConfig = config

        // A false result or a null configuration does nothing, and no alternative is shown.
        if (result && googlePayConfig != null) {
            holder.fragment.googlePayComponent = GooglePayComponent.PROVIDER.get(
                holder.fragment,
                paymentMethod,
                googlePayConfig,
            )
            // The Google Pay result comes back under request code 1245, so the code that receives
            // it must check for this same value.
            holder.fragment.googlePayComponent!!.startGooglePayScreen(holder.fragment.requireActivity(), 1245)
        }
    }
}
