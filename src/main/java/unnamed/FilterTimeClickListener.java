/*
 * Click handlers for the collection time filter on FilterActivity, picked by actionId. Action 0
 * opens a time picker dialog that shows the current filter, formatted for the device's 12- or
 * 24-hour setting. Action 1 resets the filter window to the whole day and refreshes its view.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import app.base.core.ui.filter.CollectionTimeListener;
import app.base.core.ui.filter.CollectionTimePickerDialog;

import com.app.tgtg.activities.filter.FilterActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FilterTimeClickListener extends Lambda implements Function1 {

    public final int actionId;
    public final Object activity;

    public FilterTimeClickListener(int actionId, Object activity) {
        super(1);
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = actionId;
        if (i == 0) {
            Intrinsics.checkNotNullParameter((View) obj, "it");
            FilterActivity filterActivity = (FilterActivity) this.activity;
            Objects.requireNonNull(filterActivity);
            // The prefilled text comes from the view model's filter, formatted with
            // is24HourFormat. A CollectionTimeListener built on the same activity is passed to the
            // dialog as its listener.
            new CollectionTimePickerDialog(filterActivity, filterActivity.getViewModel().filter.format(DateFormat.is24HourFormat(filterActivity)), new CollectionTimeListener(filterActivity)).show();
            return Unit.INSTANCE;
        } else if (i == 1) {
            // Resets the collection time window to the whole day
            Intrinsics.checkNotNullParameter((View) obj, "it");
            FilterActivity filterActivity = (FilterActivity) this.activity;
            // The reset window is 0:00 to 24:00. The end uses hour 24 rather than 23:59.
            filterActivity.getViewModel().filter.startHour = 0;
            ((FilterActivity) this.activity).getViewModel().filter.startMinute = 0;
            ((FilterActivity) this.activity).getViewModel().filter.endHour = 24;
            ((FilterActivity) this.activity).getViewModel().filter.endMinute = 0;
            // The view is refreshed only after all four fields are set, so it never shows a
            // half-reset window.
            filterActivity.updateCollectionTimeView(filterActivity.getViewModel().filter);
            return Unit.INSTANCE;
        } else {
            // Any actionId other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }
}
