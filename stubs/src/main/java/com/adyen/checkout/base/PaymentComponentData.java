// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base;

import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class PaymentComponentData<T extends PaymentMethodDetails> {
    private final T paymentMethod;
    private final boolean storePaymentMethod;

    public PaymentComponentData(T paymentMethod, boolean storePaymentMethod) {
        this.paymentMethod = paymentMethod;
        this.storePaymentMethod = storePaymentMethod;
    }

    public T getPaymentMethod() { return paymentMethod; }

    public boolean isStorePaymentMethodEnable() { return storePaymentMethod; }
}
