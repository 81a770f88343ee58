/*
 * Handles the result of the biometric prompt for paying with a stored card. Pressing the negative
 * button falls back to selecting the stored method, and other errors re-enable the buy and
 * other-payment controls. On success, it rebuilds the card's key pair from the key store and
 * starts payWithStoredCard in the view model's scope.
 */
package app.checkout.payment

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.viewModelScope
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.payment.PaymentMethods
import kotlinx.coroutines.launch
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.Certificate
import org.json.JSONObject

/**
 * Pays with the stored card upon a successful biometric authentication,
 * using the key pair stored under the card identifier.
 */
class BiometricAuthCallback(private val fragment: EmbeddedCheckoutFragment,
                            private val methods: PaymentMethods) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // The negative button routes back to selectStoredMethod, while every other error code only
        // unlocks the two controls.
        if (BiometricPrompt.ERROR_NEGATIVE_BUTTON == errorCode) { //Taps on the negative button
            fragment.paymentViewModel.selectStoredMethod(methods)
        } else {
            fragment.setBuyEnabled(true)
            fragment.setOtherPaymentEnabled(true)
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        fragment.showLoading()
        val paymentViewModel = fragment.paymentViewModel
        val orderId = fragment.viewModel.orderId
        val cipherHolder = paymentViewModel.cipherHolder
        val alias = methods.cardIdentifier!!
        // The card identifier is used as the key store alias, and a missing private key or
        // certificate gives a null keyPair, which is still passed on rather than stopping the
        // payment.
        val privateKey = cipherHolder.keyStore.getKey(alias, null) as PrivateKey?
        val certificate: Certificate? = cipherHolder.keyStore.getCertificate(alias)
        val publicKey: PublicKey? = certificate?.publicKey
        val keyPair = if (privateKey != null && publicKey != null) KeyPair(publicKey, privateKey) else null
        // adyenPayload must be payment-method JSON with a type, since a null payload, bad JSON or
        // a null type throws before any payment starts.
        val paymentMethod: PaymentMethod = PaymentMethod.SERIALIZER.deserialize(JSONObject(methods.adyenPayload!!))
        val paymentMethodType = paymentMethod.type!!
        paymentViewModel.viewModelScope.launch {
            paymentViewModel.payWithStoredCard(methods, keyPair, paymentMethodType, orderId)
        }
    }

}
