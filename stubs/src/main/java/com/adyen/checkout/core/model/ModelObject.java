// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.core.model;

import org.json.JSONObject;

/** A provider object kept as the JSON it was read from. */
public abstract class ModelObject {
    protected final JSONObject json;

    protected ModelObject(JSONObject json) { this.json = json == null ? new JSONObject() : json; }

    public interface Serializer<T extends ModelObject> {
        JSONObject serialize(T modelObject);

        T deserialize(JSONObject jsonObject);
    }
}
