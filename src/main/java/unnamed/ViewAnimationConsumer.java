/*
 * Routes a click on an OptionsPanel to its helper: action 0 calls onPrimaryAction, 1 calls
 * onSecondaryAction and 2 calls onTertiaryAction.
 */
package unnamed;

import android.view.View;

import androidx.core.util.Consumer;

import app.base.core.ui.form.options.panel.OptionsPanel;
import app.base.core.ui.form.options.panel.OptionsPanelHelper;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimationConsumer<T> implements Consumer {

    public final int actionId;
    /**
     * Holds the OptionsPanel, which is cast on each call.
     */
    public final Object owner;

    public ViewAnimationConsumer(int actionId, Object owner) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        int i = actionId;
        if (i == 0) {
            // The clicked view is cast but not used otherwise.
            View view = (View) obj;
            OptionsPanelHelper helper = ((OptionsPanel) this.owner).helper;
            // The panel's helper must be set before any click, or checkNotNull throws.
            Intrinsics.checkNotNull(helper);
            helper.onPrimaryAction();
        } else if (i == 1) {
            View view2 = (View) obj;
            OptionsPanelHelper helper2 = ((OptionsPanel) this.owner).helper;
            Intrinsics.checkNotNull(helper2);
            helper2.onSecondaryAction();
        } else if (i == 2) {
            View view3 = (View) obj;
            OptionsPanelHelper helper3 = ((OptionsPanel) this.owner).helper;
            Intrinsics.checkNotNull(helper3);
            helper3.onTertiaryAction();
        } else {
            // Any actionId other than 0, 1 or 2 throws a NullPointerException.
            throw null;
        }
    }
}
