// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.adyen3ds2;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.adyen.checkout.base.ActionComponent;
import com.adyen.checkout.base.ActionComponentData;
import com.adyen.checkout.base.model.payments.response.Action;

/** 3-D Secure 2 runs the provider's SDK on a device; the stand-in takes the action and produces no result. */
public class Adyen3DS2Component implements ActionComponent<Object> {
    public static final Provider PROVIDER = new Provider();

    private final MutableLiveData<ActionComponentData> result = new MutableLiveData<>();

    Adyen3DS2Component() {}

    @Override public void observe(LifecycleOwner owner, Observer<? super ActionComponentData> observer) { result.observe(owner, observer); }

    @Override public void handleAction(Activity activity, Action action) {}

    public static class Provider {
        public ActionComponent<?> get(FragmentActivity activity, Object configuration) { return new Adyen3DS2Component(); }
    }
}
