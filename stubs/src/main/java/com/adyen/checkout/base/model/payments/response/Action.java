// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.payments.response;

import com.adyen.checkout.core.model.ModelObject;
import org.json.JSONObject;

public class Action extends ModelObject {
    public static final ModelObject.Serializer<Action> SERIALIZER = new ModelObject.Serializer<Action>() {
        @Override public JSONObject serialize(Action a) { return a.json; }

        @Override public Action deserialize(JSONObject o) { return new Action(o); }
    };

    public Action(JSONObject json) { super(json); }

    public String getType() { return json.optString("type", null); }

    public String getUrl() { return json.optString("url", null); }

    public String getPaymentData() { return json.optString("paymentData", null); }
}
