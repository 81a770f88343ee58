// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.component;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.adyen.checkout.base.PaymentComponentData;
import com.adyen.checkout.base.PaymentComponentState;
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment form. The provider collects the shopper input in its own views; this stand-in has none, so its
 * state is complete as soon as it is observed: the method type (and the stored method id) as the details.
 */
public abstract class BasePaymentComponent<S extends PaymentComponentState<?>> {
    protected final PaymentMethod paymentMethod;
    private final MutableLiveData<S> state = new MutableLiveData<>();

    protected BasePaymentComponent(PaymentMethod paymentMethod) { this.paymentMethod = paymentMethod; }

    public void observe(LifecycleOwner owner, Observer<? super S> observer) {
        state.observe(owner, observer);
        if (state.getValue() == null) state.setValue(createState(new PaymentComponentData<>(new PaymentMethodDetails(details()), false)));
    }

    protected abstract S createState(PaymentComponentData<PaymentMethodDetails> data);

    protected JSONObject details() {
        JSONObject details = new JSONObject();
        try {
            details.put("type", paymentMethod.getType());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return details;
    }
}
