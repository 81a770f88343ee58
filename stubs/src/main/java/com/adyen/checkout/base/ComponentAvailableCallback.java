// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public interface ComponentAvailableCallback<C> {
    void onAvailabilityResult(boolean isAvailable, PaymentMethod paymentMethod, C config);
}
