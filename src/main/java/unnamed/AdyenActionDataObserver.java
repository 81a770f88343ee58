/*
 * Forwards Adyen action results, delivered through an Observer, to the checkout's payment view
 * model as an additional authorization request. Each instance wraps an EmbeddedCheckoutFragment in
 * target, and kind picks the path. Kind 1 shows loading and cancels any running pay job before
 * sending, while kind 0 sends directly. Neither path sends anything while the view model has no
 * payment id, and any other kind throws.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.adyen.checkout.base.ActionComponentData;
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;
import com.app.tgtg.model.remote.order.AuthorizationPayload;

import app.checkout.payment.PaymentViewModel;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

public final class AdyenActionDataObserver implements Observer<ActionComponentData> {
    // Selects which of the merged observers this instance runs.
    public final int kind;
    /**
     * Cast to EmbeddedCheckoutFragment on every call, so an instance built around any other object
     * fails with a ClassCastException when it fires.
     */
    public final Object target;

    public AdyenActionDataObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(ActionComponentData actionComponentData) {
        int i = this.kind;
        if (i != 0) {
            String paymentId;
            if (i == 1) {
                ((EmbeddedCheckoutFragment) this.target).showLoading();
                // Loading is already shown before this check, so when there is no payment id the
                // screen shows loading but no request is made.
                if (EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).paymentId != null) {
                    // Any job returned by getPayJob is cancelled before the new request goes out,
                    // and a null job is skipped.
                    Job additionalAuthJob = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).getPayJob();
                    if (additionalAuthJob != null) {
                        additionalAuthJob.cancel(null);
                    }
                    PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target);
                    paymentId = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).paymentId;
                    Intrinsics.checkNotNull(paymentId);
                    Intrinsics.checkNotNullExpressionValue(actionComponentData, "it");
                    String details = String.valueOf(actionComponentData.getDetails());
                    String paymentData = actionComponentData.getPaymentData();
                    boolean storePaymentCard = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).storePaymentCard;
                    // The payload carries the card-storage choice, the action details as text and
                    // the payment data under the type string adyenAdditionalAuthorizationPayload,
                    // with the remaining fields left null.
                    paymentViewModel.sendAdditionalAuthPayload(paymentId, "ADYEN", new AuthorizationPayload(null, null, storePaymentCard, null, "adyenAdditionalAuthorizationPayload", null, details, paymentData));
                }
                return;
            }
            throw null;
        } else if (EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).paymentId != null) {
            PaymentViewModel paymentViewModel = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target);
            String paymentId = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).paymentId;
            Intrinsics.checkNotNull(paymentId);
            Intrinsics.checkNotNullExpressionValue(actionComponentData, "it");
            String details = String.valueOf(actionComponentData.getDetails());
            String paymentData = actionComponentData.getPaymentData();
            boolean storePaymentCard = EmbeddedCheckoutFragment.access$getPaymentViewModel$p((EmbeddedCheckoutFragment) this.target).storePaymentCard;
            // Same request as kind 1, but loading is not shown and the pay job is not cancelled
            // first.
            paymentViewModel.sendAdditionalAuthPayload(paymentId, "ADYEN", new AuthorizationPayload(null, null, storePaymentCard, null, "adyenAdditionalAuthorizationPayload", null, details, paymentData));
        }
    }
}
