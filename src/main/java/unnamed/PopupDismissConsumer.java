/*
 * Dismisses the PopupWindow held in target. Variants 0 and 1 both do this and ignore the View they
 * receive; other variants throw NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import androidx.core.util.Consumer;

public final class PopupDismissConsumer<T> implements Consumer {
    public final int variant;
    public final Object target;

    public PopupDismissConsumer(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        int i = this.variant;
        if (i != 0) {
            if (i == 1) {
                // The cast to View still throws ClassCastException for an argument of any other
                // type, before the popup is dismissed.
                View view = (View) t;
                ((PopupWindow) this.target).dismiss();
                return;
            }
            throw null;
        }
        View view2 = (View) t;
        ((PopupWindow) this.target).dismiss();
    }
}
