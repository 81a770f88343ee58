// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.googlepay;

import android.content.Context;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.base.model.payments.Amount;

public class GooglePayConfiguration {
    private final Environment environment;

    GooglePayConfiguration(Environment environment) { this.environment = environment; }

    public Environment getEnvironment() { return environment; }

    public static class Builder {
        private Environment environment = Environment.TEST;

        public Builder(Context context, String merchantAccount) {}

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setGooglePayEnvironment(int googlePayEnvironment) { return this; }

        public Builder setAmount(Amount amount) { return this; }

        public GooglePayConfiguration build() { return new GooglePayConfiguration(environment); }
    }
}
