/*
 * Runs a different action for each new PaymentMethods value, chosen by the kind fixed at
 * construction. Kind 0 checks for strong biometrics and either shows a prompt whose result goes to
 * BiometricAuthCallback or falls back to selectStoredMethod. Kind 1 pays directly. Kind 2 builds a
 * voucher payload. Any other kind does nothing.
 */
package app.checkout.payment

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.PaymentMethods

/**
 * A chosen payment method that needs no form: kind 0 a saved card remembered for biometrics (the prompt,
 * or the card form where biometrics can't be used), 1 a saved Bancontact card, 2 a voucher.
 */
class PaymentMethodsObserver(private val kind: Int, private val fragment: EmbeddedCheckoutFragment) : Observer<PaymentMethods> {
    override fun onChanged(method: PaymentMethods) {
        // Read on every change, so each payment uses the view model's current order id.
        val orderId = fragment.viewModel.orderId
        when (kind) {
            // Any answer other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled,
            // takes the non-biometric path.
            0 -> if (BiometricManager.from(fragment.requireContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                fragment.paymentViewModel.selectStoredMethod(method)
            } else {
                // The callback gets the method, so what happens after authentication is decided
                // there.
                val prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), BiometricAuthCallback(fragment, method))
                // The builder requires negative button text when device credentials are not
                // allowed, so the cancel label is needed.
                prompt.authenticate(BiometricPrompt.PromptInfo.Builder()
                    .setTitle(fragment.getString(R.string.checkout_enble_biometrics_title))
                    .setNegativeButtonText(fragment.getString(android.R.string.cancel))
                    .build())
            }
            1 -> fragment.paymentViewModel.payStoredBcmc(method, orderId)
            // The payload names the method's card identifier and payment type; no form data is
            // sent.
            2 -> fragment.paymentViewModel.payForOrder(
                AuthorizationPayload(
                    savedPaymentMethodIdentifier = method.cardIdentifier,
                    authorisationType = method.paymentType?.name,
                    authorizationProvider = "voucherAuthorizationPayload"
                ), method, orderId
            )
        }
    }
}
