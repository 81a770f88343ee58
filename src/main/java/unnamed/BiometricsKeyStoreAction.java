/*
 * Runs one of two follow-ups after a card payment, then opens the receipt for receiptId on the
 * checkout fragment. The action is picked by actionId. Action 0 marks the saved payment method
 * from the view model's biometrics response as biometric and appends its id to the per-user list
 * of biometric cards. It then generates an RSA key pair in the Android key store, using that id as
 * the alias. The response's secret is encrypted with the public key through the view model's
 * cipher, and the Base64 text goes to enableBiometrics. Action 1 only appends the id to the
 * per-user list of cards stored without biometrics.
 */
package unnamed;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import androidx.lifecycle.ViewModelKt;

import app.data.order.AppPreferences;
import app.data.order.AuthStore;
import app.security.CipherHolder;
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

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Function0 that dispatches on actionId when invoked. fragment must be an EmbeddedCheckoutFragment
 * and receiptId a String, because both are cast each time the action runs.
 */
public final class BiometricsKeyStoreAction extends Lambda implements Function0 {

    public final int actionId;
    public final Object fragment;
    public final Object receiptId;

    public BiometricsKeyStoreAction(int actionId, Object fragment, Object receiptId) {
        super(0);
        this.actionId = actionId;
        this.fragment = fragment;
        this.receiptId = receiptId;
    }

    @Override
    public final Object invoke() {
        try {
            int i = actionId;
            // Both actions need the view model's biometricsResponse and its saved payment method
            // id to be non-null. Otherwise checkNotNull throws before anything is stored.
            if (i == 0) {
                // Stores the card as biometrics-enabled, creates a key pair for it and sends the encrypted secret
                EmbeddedCheckoutFragment embeddedCheckoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.getPaymentViewModel(embeddedCheckoutFragment);
                AppPreferences appSettings = AppPreferences.instance;
                BiometricsResponse parcelable = paymentViewModel.biometricsResponse;
                Intrinsics.checkNotNull(parcelable);
                String savedPaymentMethodIdentifier = parcelable.getSavedPaymentMethodIdentifier();
                Intrinsics.checkNotNull(savedPaymentMethodIdentifier);
                // The id is first passed to addBiometricCardId. The stored list is then read back
                // and rewritten below with the same id appended.
                appSettings.addBiometricCardId(savedPaymentMethodIdentifier);
                BiometricsResponse parcelable2 = paymentViewModel.biometricsResponse;
                Intrinsics.checkNotNull(parcelable2);
                String cardId = parcelable2.getSavedPaymentMethodIdentifier();
                Intrinsics.checkNotNull(cardId);
                Intrinsics.checkNotNullParameter(cardId, "id");
                AuthStore.Companion companion = AuthStore.Companion;
                String userId = AuthStore.current.getUser().getUserId();
                List storedCardIds = appSettings.getStoredCardIdsWithBio();
                String storedIds;
                // Builds the comma-separated value. For example, a stored list of "a","b" and card
                // "c" gives "a,b,c", and an empty list gives just "c". With limit -1, joinToString
                // never truncates, so the "..." marker is never added.
                if (storedCardIds.size() != 0) {
                    storedIds = CollectionsKt.joinToString(storedCardIds, ",", "", "", -1, "...", null) + ',' + cardId;
                } else {
                    storedIds = cardId;
                }
                SharedPreferences sharedPreferences = AppPreferences.userSettings;
                if (sharedPreferences != null) {
                    // Keyed per user. For example, user id "42" writes "42_storeCardWithBio".
                    // apply() commits in memory right away and writes to disk in the background.
                    sharedPreferences.edit().putString(userId + "_storeCardWithBio", storedIds).apply();
                    CipherHolder tracker = paymentViewModel.getBiometricCipher();
                    BiometricsResponse parcelable3 = paymentViewModel.biometricsResponse;
                    Intrinsics.checkNotNull(parcelable3);
                    String savedPaymentMethodIdentifier2 = parcelable3.getSavedPaymentMethodIdentifier();
                    Intrinsics.checkNotNull(savedPaymentMethodIdentifier2);
                    Objects.requireNonNull(tracker);
                    Intrinsics.checkNotNullParameter(savedPaymentMethodIdentifier2, "alias");
                    // The private key is created inside the Android key store. Only the public
                    // half is used below.
                    KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    Intrinsics.checkNotNullExpressionValue(instance, "generator");
                    // Purpose 3 is KeyProperties.PURPOSE_ENCRYPT (1) combined with PURPOSE_DECRYPT
                    // (2). The alias is the saved payment method id, so each card gets its own key
                    // entry.
                    KeyGenParameterSpec.Builder randomizedEncryptionRequired = new KeyGenParameterSpec.Builder(savedPaymentMethodIdentifier2, 3).setEncryptionPaddings("PKCS1Padding").setRandomizedEncryptionRequired(true);
                    Intrinsics.checkNotNullExpressionValue(randomizedEncryptionRequired, "KeyGenParameterSpec.Buil…dEncryptionRequired(true)");
                    instance.initialize(randomizedEncryptionRequired.build());
                    KeyPair generateKeyPair = instance.generateKeyPair();
                    Intrinsics.checkNotNullExpressionValue(generateKeyPair, "generator.generateKeyPair()");
                    CipherHolder tracker2 = paymentViewModel.getBiometricCipher();
                    BiometricsResponse parcelable4 = paymentViewModel.biometricsResponse;
                    Intrinsics.checkNotNull(parcelable4);
                    // The secret must be present in the response, or checkNotNull throws after the
                    // key pair has already been generated.
                    String biometricsSecret = parcelable4.getBiometricsSecret();
                    Intrinsics.checkNotNull(biometricsSecret);
                    PublicKey publicKey = generateKeyPair.getPublic();
                    Objects.requireNonNull(tracker2);
                    Intrinsics.checkNotNullParameter(biometricsSecret, "data");
                    // Only the public key is used here.
                    tracker2.cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    Cipher cipher = tracker2.cipher;
                    // RSA with PKCS1 padding limits the plaintext to the key size in bytes minus
                    // 11. With the default 2048-bit key, that is 245 UTF-8 bytes; a longer secret
                    // makes doFinal throw.
                    byte[] bytes = biometricsSecret.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                    // Base64.DEFAULT wraps lines at 76 characters. For example,
                    // 256 ciphertext bytes become 344 characters plus line breaks.
                    String encryptedSecret = Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT);
                    Intrinsics.checkNotNullExpressionValue(encryptedSecret, "Base64.encodeToString(bytes, Base64.DEFAULT)");
                    // The encrypted secret is handed over before the receipt opens, so
                    // enableBiometrics runs while the fragment is still current.
                    paymentViewModel.enableBiometrics(encryptedSecret);
                    EmbeddedCheckoutFragment.openReceipt(embeddedCheckoutFragment, (String) this.receiptId);
                    return Unit.INSTANCE;
                }
                // Reached only when userSettings is null. By then the card id has already been
                // passed to addBiometricCardId, but nothing has been written.
                Intrinsics.throwUninitializedPropertyAccessException("usersettings");
                throw null;
            } else if (i == 1) {
                // Action 1 records the card as saved without biometrics. No key is generated and
                // nothing is encrypted.
                EmbeddedCheckoutFragment embeddedCheckoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.getPaymentViewModel(embeddedCheckoutFragment);
                AppPreferences appSettings = AppPreferences.instance;
                BiometricsResponse parcelable = paymentViewModel.biometricsResponse;
                Intrinsics.checkNotNull(parcelable);
                String cardId = parcelable.getSavedPaymentMethodIdentifier();
                Intrinsics.checkNotNull(cardId);
                AuthStore.Companion companion = AuthStore.Companion;
                String userId = AuthStore.current.getUser().getUserId();
                // Uses the same joining rule as action 0, but reads and writes the separate
                // "_storeCardNoBio" list.
                List storedCardIds = appSettings.getStoredCardIdsNoBio();
                String storedIds;
                if (storedCardIds.size() != 0) {
                    storedIds = CollectionsKt.joinToString(storedCardIds, ",", "", "", -1, "...", null) + ',' + cardId;
                } else {
                    storedIds = cardId;
                }
                SharedPreferences sharedPreferences = AppPreferences.userSettings;
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putString(userId + "_storeCardNoBio", storedIds).apply();
                    EmbeddedCheckoutFragment.openReceipt(embeddedCheckoutFragment, (String) this.receiptId);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("usersettings");
                throw null;
            } else {
                // Any actionId other than 0 or 1 throws a NullPointerException.
                throw null;
            }
        } catch (Throwable exception) {
            // Every failure, including checked key store and cipher exceptions, is rethrown
            // unchanged to the caller of invoke.
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked key store and cipher exceptions without declaring them
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
