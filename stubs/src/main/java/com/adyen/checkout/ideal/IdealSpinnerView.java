// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.ideal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;

/** The provider's form view; the stand-in shows no fields. */
public class IdealSpinnerView extends LinearLayout {
    public IdealSpinnerView(Context context) { super(context); }

    public IdealSpinnerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void attach(IdealComponent component, LifecycleOwner owner) {}
}
