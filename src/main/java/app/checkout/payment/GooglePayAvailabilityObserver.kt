/*
 * Checks whether Google Pay can be used for an emitted payment method. It builds a configuration
 * from the order's tax-inclusive price and from the server's production flag, which selects both
 * the payment environment and the Google Pay wallet environment. The check then goes to
 * GooglePayComponent, with a GooglePayAvailabilityCallback that holds this observer to receive the
 * answer.
 */
package app.checkout.payment

import androidx.lifecycle.Observer
import app.data.api.ApiClient
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.payments.Amount
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.Server
import com.google.android.gms.wallet.WalletConstants

/**
 * Verifies the availability of gpay.
 */
class GooglePayAvailabilityObserver(val fragment: EmbeddedCheckoutFragment) : Observer<PaymentMethod> {

    override fun onChanged(paymentMethod: PaymentMethod) {
        // The amount is in minor units, so a price of 4.99 EUR becomes value 499 with currency
        // EUR, and both calculatePrice and priceIncludingTaxes must be non-null.
        val currentAmount = Amount().apply {
            currency = fragment.viewModel.calculatePrice(
                fragment.viewModel.priceRequest)!!.priceIncludingTaxes!!.currency
            value = fragment.viewModel.calculatePrice(
                fragment.viewModel.priceRequest)!!.priceIncludingTaxes!!.minorUnits}

        val googlePayConfig = GooglePayConfiguration.Builder(
            fragment.requireActivity(),
            "YOUR_MERCHANT_ACCOUNT"
        )
            .setEnvironment(run {
                // The server is created lazily on first use
                if (ApiClient.server == null) {
                    // A Server is created if none exists so that its production flag can be read,
                    // and the wallet step below then finds this same instance.
                    ApiClient.server = Server()
                }
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            })
            .setGooglePayEnvironment(run {
                if (ApiClient.server == null) {
                    ApiClient.server = Server()
                }
                if (ApiClient.server!!.production) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST
            })
            .setAmount(currentAmount)
            .build()

        val availabilityCheckHandler = GooglePayAvailabilityCallback(this)

        GooglePayComponent.PROVIDER.isAvailable(
            fragment.requireActivity().application,
            paymentMethod,
            googlePayConfig,
            availabilityCheckHandler
        )
    }
}
