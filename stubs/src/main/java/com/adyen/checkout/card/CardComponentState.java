// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.card;

import com.adyen.checkout.base.PaymentComponentData;
import com.adyen.checkout.base.PaymentComponentState;
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class CardComponentState extends PaymentComponentState<PaymentMethodDetails> {
    public CardComponentState(PaymentComponentData<PaymentMethodDetails> data, boolean valid) { super(data, valid); }
}
