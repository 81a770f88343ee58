package app.security

import java.security.KeyStore
import javax.crypto.Cipher

/** The device key store holding the biometric payment keys, and the cipher that uses them. */
class CipherHolder {
    val keyStore: KeyStore by lazy { KeyStore.getInstance("AndroidKeyStore").apply { load(null) } }

    @JvmField
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
}
