// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.googlepay;

import com.adyen.checkout.base.PaymentComponentData;
import com.adyen.checkout.base.PaymentComponentState;
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class GooglePayComponentState extends PaymentComponentState<PaymentMethodDetails> {
    public GooglePayComponentState(PaymentComponentData<PaymentMethodDetails> data, boolean valid) { super(data, valid); }
}
