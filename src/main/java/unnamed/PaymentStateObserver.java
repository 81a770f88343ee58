/*
 * Observes payment outcomes for the EmbeddedCheckoutFragment held in target and moves checkout to
 * its next step. Kind 1 receives an Adyen payload string and starts payment for the order. Kind 2
 * opens a receipt for a non-empty receipt id. Kind 3 maps an error code to title and message
 * resources, shows an error dialog and returns to step 1. Kind 0 handles success by hiding
 * loading, then either opens the receipt at once or first offers to enable biometrics. Any other
 * kind throws.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.app.tgtg.R;
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;
import com.app.tgtg.model.remote.order.AuthorizationPayload;
import com.app.tgtg.model.remote.payment.PaymentMethods;
import com.app.tgtg.model.remote.payment.PaymentType;

import app.dialogs.AlertDialogBuilder;
import com.app.tgtg.views.ErrorDialogFragment;
import com.app.tgtg.views.LoadingOverlay;
import app.checkout.payment.PaymentViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentStateObserver implements Observer<Object> {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    public final Object target;

    public PaymentStateObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        if (i != 0) {
            // z starts true and is used only by kind 2, where it means the receipt id is missing.
            boolean z = true;
            if (i == 1) {
                String adyenPayload = (String) obj;
                ((EmbeddedCheckoutFragment) this.target).loadingShown = true;
                PaymentMethods selectedPaymentMethods = ((EmbeddedCheckoutFragment) this.target).selectedPaymentMethods;
                // Kind 1 requires a selected payment method that has a payment type. If either is
                // null, these checks fail before anything is sent.
                Intrinsics.checkNotNull(selectedPaymentMethods);
                PaymentType paymentType = selectedPaymentMethods.getPaymentType();
                Intrinsics.checkNotNull(paymentType);
                // The payment type's enum name and the Adyen payload go under the type string
                // adyenAuthorizationPayload, with card storage set to false.
                AuthorizationPayload payload = new AuthorizationPayload(null, null, false, paymentType.name(), "adyenAuthorizationPayload", adyenPayload, null, null);
                PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target);
                // The order id comes from the fragment's other view model, not from the payment
                // view model.
                paymentViewModel.payForOrder(payload, selectedPaymentMethods, EmbeddedCheckoutFragment.access$getViewModel$p((EmbeddedCheckoutFragment) this.target).getOrderId());
            } else if (i == 2) {
                String receiptId = (String) obj;
                // Null and an empty string both leave z true, so no receipt opens. For example, ""
                // has length 0 and is skipped, while "R1" opens.
                if (receiptId != null && receiptId.length() != 0) {
                    z = false;
                }
                if (!z) {
                    EmbeddedCheckoutFragment.access$openReceipt((EmbeddedCheckoutFragment) this.target, receiptId);
                }
            } else if (i == 3) {
                String errorCode = (String) obj;
                Bundle bundle = new Bundle();
                PaymentMethods selectedPaymentMethods = ((EmbeddedCheckoutFragment) this.target).selectedPaymentMethods;
                // Voucher payments get voucher-specific texts in most branches, and a null
                // selection counts as not a voucher.
                boolean isVoucher = (selectedPaymentMethods != null ? selectedPaymentMethods.getPaymentType() : null) == PaymentType.VOUCHER;
                if (errorCode != null) {
                    // The hashCode switch narrows the candidates and equals confirms the exact
                    // code. A code whose hash matches but whose text differs falls to the generic
                    // failed texts.
                    int hashCode = errorCode.hashCode();
                    if (hashCode != -1293451588) {
                        if (hashCode != 278016787) {
                            // For PAYMENT_METHOD_EXPIRED, vouchers get the expired-voucher texts.
                            // Other methods get the generic failed title with the expired-card
                            // message.
                            if (hashCode == 1498191136 && errorCode.equals("PAYMENT_METHOD_EXPIRED")) {
                                bundle.putInt("title", isVoucher ? R.string.payment_error_title_expired_voucher : R.string.payment_error_title_failed_other);
                                bundle.putInt("message", isVoucher ? R.string.payment_error_description_expired_voucher : R.string.payment_error_description_expired_card);
                            } else {
                                bundle.putInt("title", isVoucher ? R.string.payment_error_title_failed_voucher : R.string.payment_error_title_failed_other);
                                bundle.putInt("message", isVoucher ? R.string.payment_error_description_failed_voucher : R.string.payment_error_description_failed_other);
                            }
                        } else if (errorCode.equals("CARD_NOT_SUPPORTED")) {
                            // CARD_NOT_SUPPORTED, like TIME_OUT below, uses fixed texts whether or
                            // not the payment is a voucher.
                            bundle.putInt("title", R.string.payment_error_title_card_not_supported);
                            bundle.putInt("message", R.string.payment_error_description_card_not_supported);
                        } else {
                            bundle.putInt("title", isVoucher ? R.string.payment_error_title_failed_voucher : R.string.payment_error_title_failed_other);
                            bundle.putInt("message", isVoucher ? R.string.payment_error_description_failed_voucher : R.string.payment_error_description_failed_other);
                        }
                    } else if (errorCode.equals("TIME_OUT")) {
                        bundle.putInt("title", R.string.payment_error_title_time_out);
                        bundle.putInt("message", R.string.payment_error_description_time_out);
                    } else {
                        bundle.putInt("title", isVoucher ? R.string.payment_error_title_failed_voucher : R.string.payment_error_title_failed_other);
                        bundle.putInt("message", isVoucher ? R.string.payment_error_description_failed_voucher : R.string.payment_error_description_failed_other);
                    }
                } else {
                    // A null code gets the same generic failed texts as an unrecognized one.
                    bundle.putInt("title", isVoucher ? R.string.payment_error_title_failed_voucher : R.string.payment_error_title_failed_other);
                    bundle.putInt("message", isVoucher ? R.string.payment_error_description_failed_voucher : R.string.payment_error_description_failed_other);
                }
                ((EmbeddedCheckoutFragment) this.target).hideLoading();
                ((EmbeddedCheckoutFragment) this.target).hideAlternativePaymentViews();
                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.setArguments(bundle);
                // The dialog is shown through the fragment's child fragment manager with the tag
                // error_view.
                errorDialog.showDialog(((EmbeddedCheckoutFragment) this.target).getChildFragmentManager(), "error_view");
                ((EmbeddedCheckoutFragment) this.target).showStep(1);
            } else {
                throw null;
            }
        } else {
            String receiptId = (String) obj;
            LoadingOverlay loadingDialog = ((EmbeddedCheckoutFragment) this.target).loadingDialog;
            // The overlay may be absent, in which case hiding is skipped.
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
            BiometricManager biometricManager = BiometricManager.from(((EmbeddedCheckoutFragment) this.target).requireContext());
            Intrinsics.checkNotNullExpressionValue(biometricManager, "BiometricManager.from(requireContext())");
            // Any other result than success means biometrics cannot be used. The receipt then opens
            // at once with the order id, and no prompt appears.
            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                EmbeddedCheckoutFragment embeddedCheckoutFragment = (EmbeddedCheckoutFragment) this.target;
                EmbeddedCheckoutFragment.access$openReceipt(embeddedCheckoutFragment, EmbeddedCheckoutFragment.access$getViewModel$p(embeddedCheckoutFragment).getOrderId());
                return;
            }
            // Biometrics are available: ask whether to enable them before continuing.
            Fragment fragment = (EmbeddedCheckoutFragment) this.target;
            // The receipt id must be non-null on this path, and it is passed to both dialog
            // actions.
            Intrinsics.checkNotNullExpressionValue(receiptId, "it");
            FragmentActivity activity = fragment.requireActivity();
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            alertDialogBuilder.title = fragment.getString(R.string.checkout_enble_biometrics_title);
            alertDialogBuilder.message = fragment.getString(R.string.checkout_enble_biometrics_description);
            alertDialogBuilder.setPositiveText(R.string.checkout_enble_biometrics_btn_yes);
            // Both buttons use BiometricsKeyStoreAction with the same fragment and receipt id:
            // kind 0 for yes and kind 1 for no.
            alertDialogBuilder.setPositiveListener(new BiometricsKeyStoreAction(0, fragment, receiptId));
            alertDialogBuilder.setNegativeText(R.string.checkout_enble_biometrics_btn_no);
            alertDialogBuilder.setNegativeListener(new BiometricsKeyStoreAction(1, fragment, receiptId));
            View view = fragment.requireView();
            Intrinsics.checkNotNullExpressionValue(view, "requireView()");
            // The dialog is attached to the fragment's view before show. requireView throws if the
            // fragment has no view.
            alertDialogBuilder.attachTo(view);
            alertDialogBuilder.show();
        }
    }
}
