// Stand-in for Adyen checkout 3.x (not served by the registry): only the members the app calls.
package com.adyen.checkout.card;

import android.content.Context;
import android.widget.LinearLayout;
import androidx.lifecycle.LifecycleOwner;

/** The provider's card form; the stand-in shows no fields. */
public class CardView extends LinearLayout {
    public CardView(Context context) { super(context); }

    public void attach(CardComponent component, LifecycleOwner owner) {}
}
