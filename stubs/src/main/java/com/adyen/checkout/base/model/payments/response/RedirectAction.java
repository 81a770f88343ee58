// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base.model.payments.response;

import com.adyen.checkout.core.model.ModelObject;
import org.json.JSONObject;

public class RedirectAction extends Action {
    public static final ModelObject.Serializer<RedirectAction> SERIALIZER = new ModelObject.Serializer<RedirectAction>() {
        @Override public JSONObject serialize(RedirectAction a) { return a.json; }

        @Override public RedirectAction deserialize(JSONObject o) { return new RedirectAction(o); }
    };

    public RedirectAction(JSONObject json) { super(json); }
}
