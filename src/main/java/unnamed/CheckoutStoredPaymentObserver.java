/*
 * LiveData observer that moves the embedded checkout between steps; the observed value itself is
 * ignored. The action is picked by actionId. Action 0 parses the selected payment method's Adyen
 * payload JSON into a StoredPaymentMethod, shows the card payment form for it and switches to step
 * 3. Action 1 cancels the loading dialog, if one is set, and switches back to step 1.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.app.tgtg.views.LoadingOverlay;

import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod;
import com.adyen.checkout.core.model.ModelObject;
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;
import com.app.tgtg.model.remote.payment.PaymentMethods;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CheckoutStoredPaymentObserver implements Observer<Object> {

    public final int actionId;
    public final Object fragment;

    public CheckoutStoredPaymentObserver(int actionId, Object fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        try {
            int i = actionId;
            if (i == 0) {
                EmbeddedCheckoutFragment checkoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                ModelObject.Serializer<StoredPaymentMethod> serializer = StoredPaymentMethod.SERIALIZER;
                PaymentMethods paymentMethods = checkoutFragment.selectedPaymentMethods;
                // selectedPaymentMethods and its payload must both be set before this observer
                // fires, or checkNotNull throws.
                Intrinsics.checkNotNull(paymentMethods);
                String adyenPayload = paymentMethods.getAdyenPayload();
                Intrinsics.checkNotNull(adyenPayload);
                // Malformed JSON raises a checked JSONException, which is rethrown unchanged
                // through sneakyThrow.
                ModelObject deserialize = serializer.deserialize(new JSONObject(adyenPayload));
                Intrinsics.checkNotNullExpressionValue(deserialize, "StoredPaymentMethod.SERI…Method!!.adyenPayload!!))");
                EmbeddedCheckoutFragment.showCardPayment((EmbeddedCheckoutFragment) this.fragment, (StoredPaymentMethod) deserialize);
                // The step changes only after the card payment form has been set up for the parsed
                // method.
                checkoutFragment.showStep(3);
            } else if (i == 1) {
                EmbeddedCheckoutFragment checkoutFragment = (EmbeddedCheckoutFragment) this.fragment;
                LoadingOverlay loadingDialog = checkoutFragment.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                checkoutFragment.showStep(1);
            } else {
                // Any actionId other than 0 or 1 throws a NullPointerException.
                throw null;
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
