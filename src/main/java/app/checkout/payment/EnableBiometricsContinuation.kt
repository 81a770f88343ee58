package app.checkout.payment

import androidx.room.CoroutinesRoom
import app.data.entity.BiometricPaymentRequest
import app.data.local.InsertBiometricDataCallable

/**
 * The view model's biometric response and its saved payment method identifier must already be set,
 * or this throws before anything is written.
 */
class EnableBiometricsContinuation(val viewModel: PaymentViewModel, val details: String){
    suspend operator fun invoke() {
        val dao = viewModel.database.biometricsDao()
        val biometricsResponse = viewModel.biometricsResponse!!
        val savedPaymentMethodIdentifier = biometricsResponse.savedPaymentMethodIdentifier!!
        val biometricPaymentRequest = BiometricPaymentRequest(
            identifier = savedPaymentMethodIdentifier,
            secret = details
        )
        // The secret is stored inside a database transaction
        // The true flag makes Room run the insert inside a transaction.
        CoroutinesRoom.execute(dao.database, true, InsertBiometricDataCallable(dao, biometricPaymentRequest))
    }
}
