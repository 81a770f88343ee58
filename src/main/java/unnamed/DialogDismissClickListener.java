/*
 * Click listener for the two buttons of an ActionBottomSheet. Variant 0 runs the sheet's primary
 * action and variant 1 its secondary action, each after the sheet is dismissed; other variants
 * throw NullPointerException.
 */
package unnamed;

import android.view.View;

import app.client.core.dialogs.ActionBottomSheet;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int variant;
    public final Object target;

    public DialogDismissClickListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        if (i == 0) {
            ActionBottomSheet sheet = (ActionBottomSheet) this.target;
            // The sheet is dismissed first, so the action runs while the sheet is already closing.
            sheet.dismiss();
            sheet.primaryAction.run();
        } else if (i == 1) {
            ActionBottomSheet sheet = (ActionBottomSheet) this.target;
            sheet.dismiss();
            sheet.secondaryAction.run();
        } else {
            throw null;
        }
    }
}
