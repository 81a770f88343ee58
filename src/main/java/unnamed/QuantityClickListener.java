/*
 * Click handlers for the quantity stepper on the embedded checkout, bound to the
 * EmbeddedCheckoutFragment in target. Kind 0 sets the quantity one lower. Kind 1 raises it by one
 * unless it already equals the user's purchase limit; in that case it shows a notice naming the
 * limit and leaves the quantity unchanged. Any other kind throws.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.app.tgtg.R;
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class QuantityClickListener implements View.OnClickListener {
    // 0 decreases the quantity, 1 increases it up to the user's purchase limit.
    public final int kind;
    public final Object target;

    public QuantityClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int selectedQuantity;
        int i = this.kind;
        if (i != 0) {
            boolean z = true;
            if (i == 1) {
                // Only an exact match with the limit blocks the increase. For example, with a
                // limit of 3, a quantity of 2 becomes 3, and another tap at 3 shows the notice
                // instead.
                if (((EmbeddedCheckoutFragment) this.target).getSelectedQuantity() == ((EmbeddedCheckoutFragment) this.target).viewModel.getUserPurchaseLimit()) {
                    selectedQuantity = ((EmbeddedCheckoutFragment) this.target).viewModel.getUserPurchaseLimit();
                    TextView maxQuantityNotice = (TextView) ((EmbeddedCheckoutFragment) this.target).findCachedView(R.id.tvMaxQuantity);
                    Intrinsics.checkNotNullExpressionValue(maxQuantityNotice, "tvMaxQuantity");
                    String string = ((EmbeddedCheckoutFragment) this.target).getResources().getString(R.string.checkout_view_max_amount_per_costumer);
                    Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…_max_amount_per_costumer)");
                    // The limit fills the format's single argument, so a limit of 3 appears as 3
                    // in the notice text.
                    String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(selectedQuantity)}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    maxQuantityNotice.setText(format);
                    maxQuantityNotice.setVisibility(View.VISIBLE);
                    // Clearing z skips setQuantity, so the notice path leaves the quantity
                    // unchanged.
                    z = false;
                } else {
                    selectedQuantity = ((EmbeddedCheckoutFragment) this.target).getSelectedQuantity() + 1;
                }
                if (z) {
                    ((EmbeddedCheckoutFragment) this.target).setQuantity(selectedQuantity);
                    return;
                }
                return;
            }
            throw null;
        }
        ((EmbeddedCheckoutFragment) this.target).setQuantity(((EmbeddedCheckoutFragment) this.target).getSelectedQuantity() - 1);
    }
}
