/*
 * Turns each Adyen card payment method emitted to it into a live card form on the checkout screen.
 * The environment and the public key both follow one production flag from the shared server
 * setting, which is created with defaults if it is still unset. Both the view attachment and the
 * state observer use the fragment's view lifecycle owner.
 */
package app.checkout.payment

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.data.api.ApiClient as ServerConfig
import app.util.PriceFormatter
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.CardView
import com.adyen.checkout.core.api.Environment
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.payment.PaymentType

/**
 * Observes Adyen's generic Card payment method. Builds a [CardConfiguration], instantiates a
 * [CardComponent], adds a [CardView] into `R.id.paymentUis`, sets the header (title + price),
 * attaches the component and shows step 3.
 */
class CardMethodObserver(val fragment: EmbeddedCheckoutFragment) : Observer<PaymentMethod> {
    override fun onChanged(paymentMethod: PaymentMethod) {
        val cardBuilder = CardConfiguration.Builder(fragment.requireActivity())
        // The null check is repeated before each read of the flag, so both reads see an
        // initialised server setting.
        if (ServerConfig.server == null) {
            ServerConfig.server = Server()
        }
        val cardEnvironmentBuilder = cardBuilder.setEnvironment(if (ServerConfig.server!!.production) Environment.EUROPE else Environment.TEST)
        if (ServerConfig.server == null) {
            ServerConfig.server = Server()
        }
        val cardConfiguration = cardEnvironmentBuilder.setPublicKey(if (ServerConfig.server!!.production) "<ADYEN_PRODUCTION_PUBLIC_KEY>" else "<ADYEN_TEST_PUBLIC_KEY>").build()

        val cardComponent = CardComponent(paymentMethod, cardConfiguration)

        val cardView = CardView(fragment.requireActivity())
        cardView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Clearing the container first means a repeated emission replaces the previous card form
        // instead of stacking a second one below it.
        fragment.requireView().findViewById<LinearLayout>(R.id.paymentUis).removeAllViews()
        fragment.requireView().findViewById<LinearLayout>(R.id.paymentUis).addView(cardView)

        // The `!!` throws if no price calculation exists for the current quantity.
        fragment.setPaymentTitleAndPrice(PaymentType.CREDITCARD.titleResId, PriceFormatter.formatPrice(fragment.viewModel.findPriceCalculation(fragment.viewModel.quantity)!!.priceIncludingTaxes))

        cardView.attach(cardComponent, fragment.viewLifecycleOwner)
        cardComponent.observe(fragment.viewLifecycleOwner, CardStateObserver(fragment, cardComponent))

        fragment.showStep(3)
    }
}
