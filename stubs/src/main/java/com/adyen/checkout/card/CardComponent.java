// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.card;

import com.adyen.checkout.base.PaymentComponentData;
import com.adyen.checkout.base.component.BasePaymentComponent;
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod;
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;
import org.json.JSONException;
import org.json.JSONObject;

public class CardComponent extends BasePaymentComponent<CardComponentState> {
    public CardComponent(PaymentMethod paymentMethod, CardConfiguration configuration) { super(paymentMethod); }

    public CardComponent(StoredPaymentMethod storedPaymentMethod, CardConfiguration configuration) { super(storedPaymentMethod); }

    public boolean isStoredPaymentMethod() { return paymentMethod instanceof StoredPaymentMethod; }

    @Override protected CardComponentState createState(PaymentComponentData<PaymentMethodDetails> data) { return new CardComponentState(data, true); }

    @Override protected JSONObject details() {
        JSONObject details = super.details();
        if (isStoredPaymentMethod()) {
            try {
                details.put("storedPaymentMethodId", ((StoredPaymentMethod) paymentMethod).getId());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return details;
    }
}
