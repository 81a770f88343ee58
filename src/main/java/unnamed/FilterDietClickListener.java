package unnamed;

import android.view.View;

import app.base.core.model.filter.DietType;

import com.app.tgtg.activities.filter.FilterActivity;

/**
 * Click handler for the diet filter, picked by actionId: 0 clears the preference with null, 1 sets
 * vegetarian and 2 sets vegan. Every branch returns p1.o.a, and other ids throw.
 */
public final class FilterDietClickListener extends p1.t.c.n implements p1.t.b.l {

    public final int actionId;
    public final Object activity;

    public FilterDietClickListener(int i, Object obj) {
        super(1);
        actionId = i;
        this.activity = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = actionId;
        if (i == 0) {
            p1.t.c.l.e((View) obj, "it");
            FilterActivity.setDietPreference((FilterActivity) this.activity, null);
            return p1.o.a;
        } else if (i == 1) {
            p1.t.c.l.e((View) obj, "it");
            FilterActivity.setDietPreference((FilterActivity) this.activity, DietType.VEGETARIAN);
            return p1.o.a;
        } else if (i == 2) {
            p1.t.c.l.e((View) obj, "it");
            FilterActivity.setDietPreference((FilterActivity) this.activity, DietType.VEGAN);
            return p1.o.a;
        } else {
            throw null;
        }
    }
}
