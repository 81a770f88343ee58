/*
 * Click handler that cancels the embedded checkout by calling
 * EmbeddedCheckoutFragment.onBackPressedCancel on the fragment held in target. Variants 0 and 1 do
 * exactly the same thing, and any other variant throws NullPointerException.
 */
package unnamed;

import android.view.View;

import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CheckoutCloseFunction extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    public final Object target;

    public CheckoutCloseFunction(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(View view) {
        int i = this.variant;
        // Both valid variants end in the same cancel call, so the variant only decides whether the
        // value is rejected.
        if (i != 0) {
            if (i == 1) {
                EmbeddedCheckoutFragment.onBackPressedCancel((EmbeddedCheckoutFragment) this.target);
                return Unit.INSTANCE;
            }
            throw null;
        }
        EmbeddedCheckoutFragment.onBackPressedCancel((EmbeddedCheckoutFragment) this.target);
        return Unit.INSTANCE;
    }
}
