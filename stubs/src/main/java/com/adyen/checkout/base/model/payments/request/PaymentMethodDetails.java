// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.payments.request;

import com.adyen.checkout.core.model.ModelObject;
import org.json.JSONObject;

/** What a payment form collected, as the provider JSON sent with a payment. */
public class PaymentMethodDetails extends ModelObject {
    public static final ModelObject.Serializer<PaymentMethodDetails> SERIALIZER = new ModelObject.Serializer<PaymentMethodDetails>() {
        @Override public JSONObject serialize(PaymentMethodDetails d) { return d.json; }

        @Override public PaymentMethodDetails deserialize(JSONObject o) { return new PaymentMethodDetails(o); }
    };

    public PaymentMethodDetails(JSONObject json) { super(json); }
}
