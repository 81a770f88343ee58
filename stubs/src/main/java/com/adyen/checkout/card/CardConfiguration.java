// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.card;

import android.content.Context;
import com.adyen.checkout.core.api.Environment;


public class CardConfiguration {
    private final Environment environment;

    CardConfiguration(Environment environment) { this.environment = environment; }

    public Environment getEnvironment() { return environment; }

    public static class Builder {
        private Environment environment = Environment.TEST;

        public Builder(Context context) {}

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setPublicKey(String publicKey) { return this; }

        public CardConfiguration build() { return new CardConfiguration(environment); }
    }
}
