// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.bcmc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;

/** The provider's form view; the stand-in shows no fields. */
public class BcmcView extends LinearLayout {
    public BcmcView(Context context) { super(context); }

    public BcmcView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void attach(BcmcComponent component, LifecycleOwner owner) {}
}
