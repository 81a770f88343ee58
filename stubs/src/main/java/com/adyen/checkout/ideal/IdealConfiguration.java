// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.ideal;

import android.content.Context;
import com.adyen.checkout.core.api.Environment;


public class IdealConfiguration {
    private final Environment environment;

    IdealConfiguration(Environment environment) { this.environment = environment; }

    public Environment getEnvironment() { return environment; }

    public static class Builder {
        private Environment environment = Environment.TEST;

        public Builder(Context context) {}

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }


        public IdealConfiguration build() { return new IdealConfiguration(environment); }
    }
}
