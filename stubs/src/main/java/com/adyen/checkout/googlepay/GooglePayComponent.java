// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.googlepay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.adyen.checkout.base.ComponentAvailableCallback;
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

/** Google Pay needs play-services-wallet, which is not served: the stand-in always answers "not available". */
public class GooglePayComponent {
    public static final Provider PROVIDER = new Provider();

    GooglePayComponent() {}

    public void observe(LifecycleOwner owner, Observer<? super GooglePayComponentState> observer) {}

    public void startGooglePayScreen(Activity activity, int requestCode) {}

    public void handleActivityResult(int resultCode, Intent data) {}

    public static class Provider {
        public void isAvailable(Application application, PaymentMethod paymentMethod, GooglePayConfiguration configuration,
                                ComponentAvailableCallback<GooglePayConfiguration> callback) {
            callback.onAvailabilityResult(false, paymentMethod, configuration);
        }

        public GooglePayComponent get(Fragment fragment, PaymentMethod paymentMethod, GooglePayConfiguration configuration) {
            return new GooglePayComponent();
        }
    }
}
