/*
 * Click callback for a ReasonsDialog that takes the clicked View as its single argument and
 * returns Unit. Kind 0 confirms: it passes the selected reasons to the dialog's listener when at
 * least one is selected, then notifies closure and dismisses. Kind 1 dismisses first and then
 * notifies, without passing any reasons. Other kinds throw.
 */
package unnamed;

import android.view.View;

import app.client.core.dialogs.ReasonsDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogConfirmAction extends Lambda implements Function1 {
    // Selects which of the merged click callbacks this instance runs.
    public final int kind;
    public final Object target;

    public DialogConfirmAction(int kind, Object target) {
        // Arity 1 matches the single View argument that invoke receives.
        super(1);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                View view = (View) obj;
                Intrinsics.checkNotNullParameter(view, "it");
                ((ReasonsDialog) this.target).dismiss();
                ReasonsDialog.notifyClosed((ReasonsDialog) this.target);
                return Unit.INSTANCE;
            }
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) obj, "it");
        // An empty selection skips the listener, so this class never passes an empty list to
        // setPositiveReasons.
        if (!((ReasonsDialog) this.target).getSelectedReasons().isEmpty()) {
            ((ReasonsDialog) this.target).reasonsListener.setPositiveReasons(((ReasonsDialog) this.target).getSelectedReasons());
        }
        ReasonsDialog.notifyClosed((ReasonsDialog) this.target);
        ((ReasonsDialog) this.target).dismiss();
        return Unit.INSTANCE;
    }
}
