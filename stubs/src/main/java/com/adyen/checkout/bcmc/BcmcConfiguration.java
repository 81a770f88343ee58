// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.bcmc;

import android.content.Context;
import com.adyen.checkout.core.api.Environment;


public class BcmcConfiguration {
    private final Environment environment;

    BcmcConfiguration(Environment environment) { this.environment = environment; }

    public Environment getEnvironment() { return environment; }

    public static class Builder {
        private Environment environment = Environment.TEST;

        public Builder(Context context) {}

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setPublicKey(String publicKey) { return this; }

        public BcmcConfiguration build() { return new BcmcConfiguration(environment); }
    }
}
