package app.checkout.payment

import androidx.lifecycle.Observer
import app.data.api.ApiClient
import app.navigation.payment.adyen.config.PaymentContext
import app.util.PriceFormatter
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.ideal.IdealComponent
import com.adyen.checkout.ideal.IdealConfiguration
import com.adyen.checkout.ideal.IdealSpinnerView
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.payment.PaymentType

/**
 * Observes Ideal Payment Method.
 */
class IdealMethodObserver(val fragment: EmbeddedCheckoutFragment, val paymentContext: PaymentContext) : Observer<PaymentMethod> {

    /**
     * Creates the iDEAL component, moves to step 3 and attaches the bank spinner.
     * IdealStateObserver then drives the pay button from the component's state.
     */
    override fun onChanged(paymentMethod: PaymentMethod) {
        val idealConfig = IdealConfiguration.Builder(paymentContext.context)
            .setEnvironment(run {
                // The server is created lazily on first use
                if (ApiClient.server == null) {
                    ApiClient.server = Server()
                }
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            })
            .build()

        val idealComponent = IdealComponent.PROVIDER.get(paymentContext.context, paymentMethod, idealConfig) as IdealComponent
        fragment.showStep(3)
        val idealView = fragment.requireView().findViewById<IdealSpinnerView>(R.id.idealUi)
        idealView.attach(idealComponent, fragment.requireActivity())
        // Throws when there is no tax-inclusive price.
        fragment.setPaymentTitleAndPrice(PaymentType.IDEAL.titleResId, PriceFormatter.format(fragment.viewModel.calculatePrice(
            fragment.viewModel.priceRequest)!!.priceIncludingTaxes))

        // Each onChanged creates a new component and a new observer, which stops with the
        // fragment's view.
        idealComponent.observe(fragment.viewLifecycleOwner, IdealStateObserver(this))
    }
}
