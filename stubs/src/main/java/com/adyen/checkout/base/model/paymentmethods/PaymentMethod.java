// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.paymentmethods;

import com.adyen.checkout.core.model.ModelObject;
import org.json.JSONObject;

public class PaymentMethod extends ModelObject {
    public static final ModelObject.Serializer<PaymentMethod> SERIALIZER = new ModelObject.Serializer<PaymentMethod>() {
        @Override public JSONObject serialize(PaymentMethod m) { return m.json; }

        @Override public PaymentMethod deserialize(JSONObject o) { return new PaymentMethod(o); }
    };

    public PaymentMethod(JSONObject json) { super(json); }

    public String getType() { return json.optString("type", null); }
}
