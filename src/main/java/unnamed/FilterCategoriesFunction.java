/*
 * Click handlers for the filter screen, each acting on the FilterActivity held in target. Variant
 * 0 clears the selected food categories in the FilterViewModel and republishes the filter.
 * Variants 1 to 4 each toggle the tapped FilterCategoryView through FilterActivity.toggleCategory.
 * Other variants throw NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.client.core.model.types.FoodCategory;
import app.client.core.ui.filter.FilterCategoryView;
import app.client.core.ui.filter.FilterViewModel;

import com.app.tgtg.activities.filter.FilterActivity;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FilterCategoriesFunction extends Lambda<Unit> implements Function1<View, Unit> {
    public final int variant;
    public final Object target;

    public FilterCategoriesFunction(int variant, Object target) {
        super(1);
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Unit invoke(View view) {
        int i = this.variant;
        if (i == 0) {
            FilterActivity filterActivity = (FilterActivity) this.target;
            FilterViewModel viewModel = filterActivity.getViewModel();
            // The categories are cleared by setting a new empty list, not by emptying the existing
            // one.
            ArrayList<FoodCategory> arrayList = new ArrayList<>();
            Objects.requireNonNull(viewModel);
            // The same filter object is then posted. postValue hands it to observers later on the
            // main thread, so this step works from any thread.
            viewModel.filter.setCategories(arrayList);
            ((MutableLiveData) viewModel.filterData.getValue()).postValue(viewModel.filter);
            return Unit.INSTANCE;
        } else if (i == 1) {
            // Variants 1 to 4 share one body. The clicked view passed to invoke must be a
            // FilterCategoryView, or the cast fails.
            FilterActivity.toggleCategory((FilterActivity) this.target, (FilterCategoryView) view);
            return Unit.INSTANCE;
        } else if (i == 2) {
            FilterActivity.toggleCategory((FilterActivity) this.target, (FilterCategoryView) view);
            return Unit.INSTANCE;
        } else if (i == 3) {
            FilterActivity.toggleCategory((FilterActivity) this.target, (FilterCategoryView) view);
            return Unit.INSTANCE;
        } else if (i == 4) {
            FilterActivity.toggleCategory((FilterActivity) this.target, (FilterCategoryView) view);
            return Unit.INSTANCE;
        } else {
            throw null;
        }
    }
}
