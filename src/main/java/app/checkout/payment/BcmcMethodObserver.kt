package app.checkout.payment

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import app.data.api.ApiClient as ServerConfig
import app.payment.PaymentContext
import app.util.PriceFormatter
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.bcmc.BcmcComponent
import com.adyen.checkout.bcmc.BcmcConfiguration
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.core.api.Environment
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.payment.PaymentType

/**
 * Observes Adyen's BCMC (Bancontact) payment method. Builds a [BcmcConfiguration]
 * (public key + env), instantiates a [BcmcComponent] via its provider, sets step 3, shows the
 * `storePaymentMethodSwitch`, sets the header (title + price), attaches the [BcmcView], and
 * wires [BcmcStateObserver] for pay-button enable/dispatch.
 */
class BcmcMethodObserver(val fragment: EmbeddedCheckoutFragment, val dependencies: PaymentContext) : Observer<PaymentMethod> {
    override fun onChanged(paymentMethod: PaymentMethod) {
        // If there is no server config, a default Server() is used, and its production flag picks
        // the key and environment.
        if (ServerConfig.server == null) {
            ServerConfig.server = Server()
        }
        // Production uses the production key with Environment.EUROPE; otherwise the test key with
        // Environment.TEST. The key and environment must belong together.
        val bcmcBuilder = BcmcConfiguration.Builder(dependencies.application).setPublicKey(if (ServerConfig.server!!.production) "<ADYEN_PRODUCTION_PUBLIC_KEY>" else "<ADYEN_TEST_PUBLIC_KEY>")
        if (ServerConfig.server == null) {
            ServerConfig.server = Server()
        }
        val bcmcConfig = bcmcBuilder.setEnvironment(if (ServerConfig.server!!.production) Environment.EUROPE else Environment.TEST).build()

        val bcmcComponent = BcmcComponent.PROVIDER.get(dependencies.application, paymentMethod, bcmcConfig)

        fragment.showStep(3)
        // The store switch is made visible here; BcmcPayClickAction reads it when paying.
        fragment.requireView().findViewById<SwitchCompat>(R.id.storePaymentMethodSwitch).visibility = View.VISIBLE
        // `!!` throws if no price calculation exists for the current quantity.
        fragment.setPaymentTitleAndPrice(PaymentType.BCMCCARD.titleResId, PriceFormatter.formatPrice(fragment.viewModel.findPriceCalculation(fragment.viewModel.quantity)!!.priceIncludingTaxes))
        // Attaching and observing with viewLifecycleOwner ties both to the fragment's view, not to
        // the fragment itself.
        fragment.requireView().findViewById<BcmcView>(R.id.bcmcUi).attach(bcmcComponent, fragment.viewLifecycleOwner)
        bcmcComponent.observe(fragment.viewLifecycleOwner, BcmcStateObserver(this))
    }
}
