/*
 * Handles two entries of the payment details screen, acting on the PaymentDetailActivity held in
 * target. Variant 0 opens VoucherListActivity with a right-to-left slide. Variant 1 opens payment
 * setup through Navigation, passing an empty second argument. The received View is cast but never
 * read, and other variants throw NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.core.util.Consumer;

import app.client.core.Navigation;

import com.app.tgtg.R;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity;
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist.VoucherListActivity;

public final class VoucherListNavConsumer implements Consumer {
    public final int variant;
    public final Object target;

    public VoucherListNavConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                View view = (View) t;
                Navigation.openPaymentSetup((PaymentDetailActivity) this.target, "");
                return;
            }
            throw null;
        }
        View view2 = (View) t;
        PaymentDetailActivity paymentDetailActivity = (PaymentDetailActivity) this.target;
        // The transition is overridden right after startActivity, so it applies to this launch.
        paymentDetailActivity.startActivity(new Intent(paymentDetailActivity, VoucherListActivity.class));
        ((PaymentDetailActivity) this.target).overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }
}
