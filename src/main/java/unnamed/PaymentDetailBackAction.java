/*
 * Callbacks for the payment detail screen that send the owning activity back. Kind 0 and kind 1
 * both call onBackPressed on the owner of the PaymentDetailActivity.Callbacks in target and return
 * Unit, and any other kind throws.
 */
package unnamed;

import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PaymentDetailBackAction extends Lambda implements Function0 {
    // Selects which of the merged callbacks this instance runs.
    public final int kind;
    public final Object target;

    public PaymentDetailBackAction(int kind, Object target) {
        // Arity 0 matches invoke, which takes no arguments.
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ((PaymentDetailActivity.Callbacks) this.target).owner.onBackPressed();
                return Unit.INSTANCE;
            }
            throw null;
        }
        ((PaymentDetailActivity.Callbacks) this.target).owner.onBackPressed();
        return Unit.INSTANCE;
    }
}
