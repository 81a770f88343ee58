// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.base;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import com.adyen.checkout.base.model.payments.response.Action;

public interface ActionComponent<C> {
    void observe(LifecycleOwner owner, Observer<? super ActionComponentData> observer);

    void handleAction(Activity activity, Action action);
}
