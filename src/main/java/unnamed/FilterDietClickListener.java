/*
 * Turns clicks on the diet filter options into diet preference changes on FilterActivity.
 */
package unnamed;

import android.view.View;

import app.client.core.model.types.DietType;

import com.app.tgtg.activities.filter.FilterActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler for the diet filter, picked by actionId: 0 clears the preference with null, 1 sets
 * vegetarian and 2 sets vegan. Every branch returns Unit, and other ids throw.
 */
public final class FilterDietClickListener extends Lambda implements Function1 {

    public final int actionId;
    public final Object activity;

    /**
     * activity must be a FilterActivity. It is cast on every click, so a wrong type fails only
     * when an option is clicked.
     */
    public FilterDietClickListener(int actionId, Object activity) {
        super(1);
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = actionId;
        if (i == 0) {
            // The clicked view must be non-null. It is checked but not used otherwise.
            Intrinsics.checkNotNullParameter((View) obj, "it");
            // Passing null clears the diet preference, so no diet filter is applied.
            FilterActivity.setDietPreference((FilterActivity) this.activity, null);
            return Unit.INSTANCE;
        } else if (i == 1) {
            Intrinsics.checkNotNullParameter((View) obj, "it");
            FilterActivity.setDietPreference((FilterActivity) this.activity, DietType.VEGETARIAN);
            return Unit.INSTANCE;
        } else if (i == 2) {
            Intrinsics.checkNotNullParameter((View) obj, "it");
            FilterActivity.setDietPreference((FilterActivity) this.activity, DietType.VEGAN);
            return Unit.INSTANCE;
        } else {
            // Any actionId other than 0, 1 or 2 throws a NullPointerException.
            throw null;
        }
    }
}
