/*
 * Pays for an order with a card whose secret was saved for biometric checkout. It reads the
 * encrypted secret for the card identifier through the biometrics DAO, decrypts it with the
 * private key using the view model's shared cipher, and passes it to the view model's payForOrder
 * together with a JSON payload of the shopper reference and card identifier.
 */
package app.checkout.payment

import android.util.Base64
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.data.order.SecretQueryCallable
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.AdyenCustomPayload
import com.app.tgtg.model.remote.payment.PaymentMethods
import java.security.KeyPair
import javax.crypto.Cipher

class BiometricPaymentContinuation(private val viewModel: PaymentViewModel, private val paymentMethods: PaymentMethods, private val keyPair: KeyPair?, private val shopperReference: String, private val orderId: String){
    suspend operator fun invoke(){
        val cipher = viewModel.biometricCipherHolder
        val dao = viewModel.database.biometricsDao()
        val identifier = paymentMethods.cardIdentifier
        // Reads the encrypted secret stored for this card
        // The query has one argument slot. A null cardIdentifier binds NULL, and "id = NULL"
        // matches no row in SQL.
        val query = RoomSQLiteQuery.acquire("SELECT secret FROM biodata WHERE id = ?", 1)
        if (identifier == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, identifier)
        }
        // Runs the read on Room's coroutine path without a transaction; the result is the
        // ciphertext as Base64 text.
        val secret: String = CoroutinesRoom.execute(dao.database, false, SecretQueryCallable(dao, query))
        // The cipher is re-initialized for decryption on every call; a null key pair or private
        // key throws here, before anything is sent.
        cipher.cipher.init(Cipher.DECRYPT_MODE, keyPair!!.private!!)
        val decodedData = Base64.decode(secret,Base64.DEFAULT)
        val decryptedData = cipher.cipher.doFinal(decodedData)
        val decryptedValue = String(decryptedData, Charsets.UTF_8)
        // A missing payment type also throws, so no payment is attempted.
        val paymentMethodName = paymentMethods.paymentType!!.name
        val customPayload = AdyenCustomPayload(
            shopperReference = shopperReference,
            referenceIdentifier = paymentMethods.cardIdentifier
        )
        val authorizationPayload =
            AuthorizationPayload(
                authorisationType = paymentMethodName,
                authorizationProvider = "adyenAuthorizationPayload",
                adyenAuthorizationPayload = customPayload.toJson(),
                authorizationSecret = decryptedValue,
            )
        viewModel.payForOrder(
            authorizationPayload,
            paymentMethods,
            orderId
        )
    }
}
