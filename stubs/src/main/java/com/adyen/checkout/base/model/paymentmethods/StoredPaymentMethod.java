// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.paymentmethods;

import com.adyen.checkout.core.model.ModelObject;
import org.json.JSONObject;

public class StoredPaymentMethod extends PaymentMethod {
    public static final ModelObject.Serializer<StoredPaymentMethod> SERIALIZER = new ModelObject.Serializer<StoredPaymentMethod>() {
        @Override public JSONObject serialize(StoredPaymentMethod m) { return m.json; }

        @Override public StoredPaymentMethod deserialize(JSONObject o) { return new StoredPaymentMethod(o); }
    };

    public StoredPaymentMethod(JSONObject json) { super(json); }

    public String getId() { return json.optString("id", null); }
}
