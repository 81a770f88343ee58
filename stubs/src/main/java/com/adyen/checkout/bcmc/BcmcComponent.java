// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.bcmc;

import android.content.Context;
import com.adyen.checkout.base.PaymentComponentData;
import com.adyen.checkout.base.PaymentComponentState;
import com.adyen.checkout.base.component.BasePaymentComponent;
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails;

public class BcmcComponent extends BasePaymentComponent<PaymentComponentState<PaymentMethodDetails>> {
    public static final Provider PROVIDER = new Provider();

    BcmcComponent(PaymentMethod paymentMethod) { super(paymentMethod); }

    @Override protected PaymentComponentState<PaymentMethodDetails> createState(PaymentComponentData<PaymentMethodDetails> data) {
        return new PaymentComponentState<>(data, true);
    }

    public static class Provider {
        public BcmcComponent get(Context context, PaymentMethod paymentMethod, BcmcConfiguration configuration) {
            return new BcmcComponent(paymentMethod);
        }
    }
}
