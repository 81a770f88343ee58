package unnamed;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import app.data.order.AppSettings2;
import app.data.order.AuthStore;
import app.base.core.security.CipherHolder;
import app.checkout.payment.EnableBiometricsContinuation;
import app.checkout.payment.PaymentViewModel;

import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;
import com.app.tgtg.model.remote.payment.response.BiometricsResponse;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;

/**
 * Runs after a card payment with a receipt id: actionId 0 saves the card with biometrics and sends
 * an encrypted secret, and 1 saves it without biometrics. Both need biometricsResponse and its
 * saved payment method id, and both end by opening the receipt. Other ids throw.
 */
public final class BiometricsKeyStoreAction extends p1.t.c.n implements p1.t.b.a {

    public final int actionId;
    public final Object fragment;
    public final Object receiptId;

    public BiometricsKeyStoreAction(int i, Object obj, Object obj2) {
        super(0);
        actionId = i;
        this.fragment = obj;
        this.receiptId = obj2;
    }

    @Override
    public final Object invoke() {
        try {
            int i = actionId;
            if (i == 0) {
                // Stores the card as biometrics-enabled, creates a key pair for it and sends the encrypted secret
                EmbeddedCheckoutFragment embeddedCheckoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.getPaymentViewModel(embeddedCheckoutFragment);
                AppSettings2 appSettings2 = AppSettings2.instance;
                BiometricsResponse parcelable = paymentViewModel.biometricsResponse;
                p1.t.c.l.c(parcelable);
                String savedPaymentMethodIdentifier = parcelable.getSavedPaymentMethodIdentifier();
                p1.t.c.l.c(savedPaymentMethodIdentifier);
                appSettings2.addBiometricCardId(savedPaymentMethodIdentifier);
                BiometricsResponse parcelable2 = paymentViewModel.biometricsResponse;
                p1.t.c.l.c(parcelable2);
                String cardId = parcelable2.getSavedPaymentMethodIdentifier();
                p1.t.c.l.c(cardId);
                p1.t.c.l.e(cardId, "id");
                AuthStore.Companion companion = AuthStore.Companion;
                String userId = AuthStore.current.getUser().getUserId();
                List other = appSettings2.getStoredCardIdsWithBio();
                String storedIds;
                // Card ids are stored per user as one comma-separated string under
                // "<userId>_storeCardWithBio". For example, stored ids a and b plus new id c give
                // "a,b,c", and an empty list gives just "c". Duplicates are not filtered.
                if (other.size() != 0) {
                    storedIds = p1.p.e.n(other, ",", null, null, 0, null, null, 62) + ',' + cardId;
                } else {
                    storedIds = cardId;
                }
                SharedPreferences sharedPreferences = AppSettings2.userSettings;
                // If userSettings is null, this ends in a throw before any key is made or the
                // receipt opens.
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putString(userId + "_storeCardWithBio", storedIds).apply();
                    CipherHolder tracker = paymentViewModel.getTracker();
                    BiometricsResponse parcelable3 = paymentViewModel.biometricsResponse;
                    p1.t.c.l.c(parcelable3);
                    String savedPaymentMethodIdentifier2 = parcelable3.getSavedPaymentMethodIdentifier();
                    p1.t.c.l.c(savedPaymentMethodIdentifier2);
                    Objects.requireNonNull(tracker);
                    p1.t.c.l.e(savedPaymentMethodIdentifier2, "alias");
                    // The RSA key pair lives in the Android keystore, with the card id as its
                    // alias. Purpose 3 is ENCRYPT (1) | DECRYPT (2).
                    KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    p1.t.c.l.d(instance, "generator");
                    // Randomized PKCS#1 padding makes the same secret encrypt to different
                    // ciphertext on each call.
                    KeyGenParameterSpec.Builder randomizedEncryptionRequired = new KeyGenParameterSpec.Builder(savedPaymentMethodIdentifier2, 3).setEncryptionPaddings("PKCS1Padding").setRandomizedEncryptionRequired(true);
                    p1.t.c.l.d(randomizedEncryptionRequired, "KeyGenParameterSpec.Buil…dEncryptionRequired(true)");
                    instance.initialize(randomizedEncryptionRequired.build());
                    KeyPair generateKeyPair = instance.generateKeyPair();
                    p1.t.c.l.d(generateKeyPair, "generator.generateKeyPair()");
                    CipherHolder tracker2 = paymentViewModel.getTracker();
                    BiometricsResponse parcelable4 = paymentViewModel.biometricsResponse;
                    p1.t.c.l.c(parcelable4);
                    String biometricsSecret = parcelable4.getBiometricsSecret();
                    p1.t.c.l.c(biometricsSecret);
                    PublicKey publicKey = generateKeyPair.getPublic();
                    Objects.requireNonNull(tracker2);
                    p1.t.c.l.e(biometricsSecret, "data");
                    // Mode 1 is Cipher.ENCRYPT_MODE, and only the public key is used here.
                    tracker2.cipher.init(1, publicKey);
                    Cipher cipher = tracker2.cipher;
                    // With PKCS#1 padding the secret must fit in the key size minus 11 bytes, for
                    // example 245 bytes with a 2048-bit key. Longer input makes doFinal throw.
                    byte[] bytes = biometricsSecret.getBytes(p1.y.a.a);
                    p1.t.c.l.d(bytes, "(this as java.lang.String).getBytes(charset)");
                    // Flag 0 is Base64.DEFAULT, which wraps lines at 76 characters. For example,
                    // 256 ciphertext bytes become 344 characters plus line breaks.
                    String encryptedSecret = Base64.encodeToString(cipher.doFinal(bytes), 0);
                    p1.t.c.l.d(encryptedSecret, "Base64.encodeToString(bytes, Base64.DEFAULT)");
                    // The encrypted secret goes to EnableBiometricsContinuation, and the receipt
                    // opens right after that starts.
                    b.g.e.a.a.P0(l1.o.a.m(paymentViewModel), null, null, new EnableBiometricsContinuation(paymentViewModel, encryptedSecret, null), 3, null);
                    EmbeddedCheckoutFragment.openReceipt(embeddedCheckoutFragment, (String) this.receiptId);
                    return p1.o.a;
                }
                p1.t.c.l.l("usersettings");
                throw null;
            } else if (i == 1) {
                EmbeddedCheckoutFragment embeddedCheckoutFragment2 = (EmbeddedCheckoutFragment) this.fragment;
                PaymentViewModel paymentViewModel2 = EmbeddedCheckoutFragment.getPaymentViewModel(embeddedCheckoutFragment2);
                AppSettings2 appSettings22 = AppSettings2.instance;
                BiometricsResponse parcelable5 = paymentViewModel2.biometricsResponse;
                p1.t.c.l.c(parcelable5);
                String savedPaymentMethodIdentifier3 = parcelable5.getSavedPaymentMethodIdentifier();
                p1.t.c.l.c(savedPaymentMethodIdentifier3);
                AuthStore.Companion companion2 = AuthStore.Companion;
                String userId2 = AuthStore.current.getUser().getUserId();
                List other2 = appSettings22.getStoredCardIdsNoBio();
                String storedIds2;
                // Branch 1 uses the same comma format under "<userId>_storeCardNoBio" and creates
                // no key.
                if (other2.size() != 0) {
                    storedIds2 = p1.p.e.n(other2, ",", null, null, 0, null, null, 62) + ',' + savedPaymentMethodIdentifier3;
                } else {
                    storedIds2 = savedPaymentMethodIdentifier3;
                }
                SharedPreferences sharedPreferences2 = AppSettings2.userSettings;
                if (sharedPreferences2 != null) {
                    sharedPreferences2.edit().putString(userId2 + "_storeCardNoBio", storedIds2).apply();
                    EmbeddedCheckoutFragment.openReceipt(embeddedCheckoutFragment2, (String) this.receiptId);
                    return p1.o.a;
                }
                p1.t.c.l.l("usersettings");
                throw null;
            } else {
                throw null;
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked key store and cipher exceptions without declaring them
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
