/*
 * Forwards text edits from two fields of EditFormFragment to its view model. Action 0 sets the
 * primary text and action 1 the secondary text.
 */
package unnamed;

import android.text.Editable;

import app.base.core.ui.form.edit.EditFormFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SearchTextChangeListener extends Lambda implements Function1 {

    public final int actionId;
    /**
     * Holds the EditFormFragment, which is cast on each call.
     */
    public final Object adapter;

    public SearchTextChangeListener(int actionId, Object adapter) {
        super(1);
        this.actionId = actionId;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = actionId;
        if (i == 0) {
            Editable editable2 = (Editable) obj;
            Intrinsics.checkNotNullParameter(editable2, "it");
            EditFormFragment fragment = (EditFormFragment) this.adapter;
            // Sends the field's whole current content, not just the change. For example, typing
            // "c" after "ab" sends "abc".
            String text = editable2.toString();
            EditFormFragment.getViewModel(fragment).setPrimaryText(text);
            return Unit.INSTANCE;
        } else if (i == 1) {
            Editable editable3 = (Editable) obj;
            Intrinsics.checkNotNullParameter(editable3, "it");
            EditFormFragment fragment2 = (EditFormFragment) this.adapter;
            String text2 = editable3.toString();
            EditFormFragment.getViewModel(fragment2).setSecondaryText(text2);
            return Unit.INSTANCE;
        } else {
            // Any actionId other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }
}
