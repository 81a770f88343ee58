/*
 * Receives an Animation and acts on the CoordinatorLayout found under orderBottomSheet in the
 * OrderActivity held in target. The Animation argument itself is never read.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.tgtg.R;
import com.app.tgtg.activities.orderview.OrderActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Animation callbacks for the order bottom sheet. Variant 0 makes the sheet visible, and variant
 * 1 reads its height. Other variants throw NullPointerException.
 */
public final class OrderSheetShowFunction extends Lambda<Unit> implements Function1<Animation, Unit> {
    public final int variant;
    public final Object target;

    /**
     * Arity 1 matches Function1<Animation, Unit>.
     */
    public OrderSheetShowFunction(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(Animation animation) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                // Variant 1 looks up the sheet the same way as variant 0, but only reads its
                // height.
                CoordinatorLayout bottomSheet = (CoordinatorLayout) ((OrderActivity) this.target).findViewCached(R.id.orderBottomSheet);
                bottomSheet.getHeight();
                return Unit.INSTANCE;
            }
            throw null;
        }
        // Variant 0 makes the sheet visible.
        CoordinatorLayout bottomSheet = (CoordinatorLayout) ((OrderActivity) this.target).findViewCached(R.id.orderBottomSheet);
        bottomSheet.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }
}
