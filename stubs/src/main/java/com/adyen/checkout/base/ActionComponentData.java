// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base;

import org.json.JSONObject;

/** The result of an action (redirect, 3-D Secure) to send back as additional authorisation. */
public class ActionComponentData {
    private final JSONObject details;
    private final String paymentData;

    public ActionComponentData(JSONObject details, String paymentData) {
        this.details = details;
        this.paymentData = paymentData;
    }

    public JSONObject getDetails() { return details; }

    public String getPaymentData() { return paymentData; }
}
