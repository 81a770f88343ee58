/*
 * Shows a filter screen where the user picks food categories, a diet preference, a collection time
 * and whether sold-out stores are hidden, then either saves or discards the choice. onCreate loads
 * the stored settings into the view model's filter, builds category and diet views preselected
 * from it, binds click handlers and observes the view model's LiveData streams to redraw the
 * matching section. The companion's toggleCategory and setDietPreference change the shared
 * filter's collections in place and then redraw. Confirming saves through FilterSettings and
 * returns RESULT_OK. Closing or pressing back returns RESULT_CANCELED without saving.
 */
package com.app.tgtg.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import app.navigation.base.BaseMarginActivity
import app.extensions.applyBottomPadding
import app.extensions.applyPadding
import app.extensions.setOnClick as bindClick
import app.client.core.base.filter.FilterViewModel
import app.client.core.base.filter.FilterCategoryView
import app.client.core.base.filter.DietOptionView
import app.client.core.base.filter.HideSoldOutListener

import app.data.order.FilterSettings

import app.client.core.model.types.DietType
import app.client.core.model.types.FoodCategory

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker

import com.app.tgtg.R
import com.app.tgtg.model.local.StoreFilter

import kotlinx.android.synthetic.main.filter_view.*

import unnamed.FilterCategoriesFunction
import unnamed.FilterDietClickListener
import unnamed.FilterTimeClickListener

class FilterActivity : BaseMarginActivity() {
    val viewModel: FilterViewModel by viewModels()

    /**
     * These views are assigned only in onCreate, so the update methods and companion helpers must
     * not run before it, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var showAll: FilterCategoryView
    private lateinit var meals: FilterCategoryView
    private lateinit var bread: FilterCategoryView
    private lateinit var groceries: FilterCategoryView
    private lateinit var other: FilterCategoryView
    private lateinit var none: DietOptionView
    private lateinit var vegetarian: DietOptionView
    private lateinit var vegan: DietOptionView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_view)

        // This must run before any view is built, because each view reads its initial selected
        // state from this filter.
        viewModel.filter = FilterSettings.load()

        cbHideSoldOut.isChecked = viewModel.filter.hideSoldOut
        cbHideSoldOut.setOnCheckedChangeListener(HideSoldOutListener(this))

        // Initialize category views
        showAll = FilterCategoryView(
            this,
            FoodCategory.SHOW_ALL,
            -1,
            viewModel.filter.categories.isEmpty()
        )
        // Each category gets its own handler with an index from 0 to 4, in the same order the
        // views are added below.
        showAll.bindClick(FilterCategoriesFunction(0, this))
        meals = FilterCategoryView(
            this,
            FoodCategory.MEAL,
            R.drawable.ic_meals_selected,
            viewModel.filter.categories.contains(FoodCategory.MEAL)
        )
        meals.bindClick(FilterCategoriesFunction(1, this))
        bread = FilterCategoryView(
            this,
            FoodCategory.BAKED_GOODS,
            R.drawable.ic_croissant_selected,
            viewModel.filter.categories.contains(FoodCategory.BAKED_GOODS)
        )
        bread.bindClick(FilterCategoriesFunction(2, this))
        groceries = FilterCategoryView(
            this,
            FoodCategory.GROCERIES, R.drawable.ic_groceries_selected,
            viewModel.filter.categories.contains(FoodCategory.GROCERIES)
        )
        groceries.bindClick(FilterCategoriesFunction(3, this))
        other = FilterCategoryView(
            this,
            FoodCategory.OTHER, R.drawable.ic_other_deselected,
            viewModel.filter.categories.contains(FoodCategory.OTHER)
        )
        other.bindClick(FilterCategoriesFunction(4, this))
        // Add category views
        categoryContent.addView(showAll)
        categoryContent.addView(meals)
        categoryContent.addView(bread)
        categoryContent.addView(groceries)
        categoryContent.addView(other)

        // Initialize diet views
        none = DietOptionView(this, R.string.filter_item_diet_preferences_default, viewModel.filter.diets.contains(DietType.VEGETARIAN).not() && viewModel.filter.diets.contains(DietType.VEGAN).not())
        // The diet handlers use codes 0, 1 and 2 for none, vegetarian and vegan.
        none.bindClick(FilterDietClickListener(ZERO_CODE, this))
        vegetarian = DietOptionView(this, R.string.generic_preference_vegetarian, viewModel.filter.diets.contains(DietType.VEGETARIAN))
        vegetarian.bindClick(FilterDietClickListener(1, this))
        vegan = DietOptionView(this, R.string.generic_preference_vegan, viewModel.filter.diets.contains(DietType.VEGAN))
        vegan.bindClick(FilterDietClickListener(2, this))
        // Add diet views
        dietPreferenceContent.addView(none)
        dietPreferenceContent.addView(vegetarian)
        dietPreferenceContent.addView(vegan)

        // Initialize collection time view
        updateCollectionTimeView(viewModel.filter)

        // Init collection time frame view
        collectionTimeFrame.bindClick(FilterTimeClickListener(ZERO_CODE, this))
        clearCollectionTime.bindClick(FilterTimeClickListener(1, this))

        // Observe filter changes
        viewModel.hideSoldOutLiveData.observe(this, Observer<StoreFilter> { filter -> cbHideSoldOut.isChecked = filter.hideSoldOut })
        viewModel.categoriesLiveData.observe(this, Observer<StoreFilter> { filter -> updateCategoryViews(filter) })
        viewModel.dietLiveData.observe(this, Observer<StoreFilter> { filter -> updateDietViews(filter) })
        viewModel.timeLiveData.observe(this, Observer<StoreFilter> { filter -> updateCollectionTimeView(filter) })

        // The subscription is registered through addDisposable. Top insets pad the toolbar, and
        // the bottom delta pads the confirm button.
        addDisposable(getMargins().subscribe { margins ->
            toolbar.applyPadding(top = margins.topInset)
            btnPositive.applyBottomPadding(margins.bottomDelta)
        })

        btnPositive.bindClick { finishWithResult(true) }
        clearButton.bindClick {
            // Clear swaps in a fresh StoreFilter(false) and redraws every section directly rather
            // than through LiveData. Nothing is stored until the user confirms.
            viewModel.filter = StoreFilter(false)
            cbHideSoldOut.isChecked = viewModel.filter.hideSoldOut
            updateCategoryViews(viewModel.filter)
            updateDietViews(viewModel.filter)
            updateCollectionTimeView(viewModel.filter)
        }
        closeButton.bindClick { finishWithResult(false) }

        AnalyticsTracker.track(AnalyticsEvent.SCREEN_FILTER)
    }

    /**
     * A whole-day filter shows the default label and hides the clear button. Any other filter
     * shows the formatted time, in 24-hour or 12-hour form following the device setting.
     */
    fun updateCollectionTimeView(filter: StoreFilter) {
        if (filter.isWholeDay) {
            collectionTime.text = resources.getString(R.string.filter_collection_time_default)
            clearCollectionTime.visibility = View.GONE
        } else {
            collectionTime.text = filter.formatCollectionTime(DateFormat.is24HourFormat(this)).toText()
            clearCollectionTime.visibility = View.VISIBLE
        }
    }

    /**
     * Recomputes every category's selected state from the filter, so "Show all" lights up again
     * once the set becomes empty.
     */
    private fun updateCategoryViews(filter: StoreFilter) {
        showAll.setSelectedState(filter.categories.isEmpty())
        meals.setSelectedState(filter.categories.contains(FoodCategory.MEAL))
        bread.setSelectedState(filter.categories.contains(FoodCategory.BAKED_GOODS))
        groceries.setSelectedState(filter.categories.contains(FoodCategory.GROCERIES))
        other.setSelectedState(filter.categories.contains(FoodCategory.OTHER))
    }

    private fun updateDietViews(filter: StoreFilter) {
        val diets = filter.diets
        none.setSelectedState(!diets.contains(DietType.VEGETARIAN) && !filter.diets.contains(DietType.VEGAN))
        vegetarian.setSelectedState(filter.diets.contains(DietType.VEGETARIAN))
        vegan.setSelectedState(filter.diets.contains(DietType.VEGAN))
    }

    /**
     * With save true, the filter is persisted and RESULT_OK is returned. With save false, stored
     * settings are left as they were. In both cases the result carries an empty Intent, and the
     * exit animation is applied after finish.
     */
    private fun finishWithResult(save: Boolean) {
        if (save) {
            FilterSettings.save(viewModel.filter)
        }

        setResult(if (save) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
        finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finishWithResult(false)
    }

    companion object {
        /**
         * Passed as the first code to both the diet and the time listeners.
         */
        const val ZERO_CODE = 0

        @JvmStatic
        fun toggleCategory(activity: FilterActivity, categoryView: FilterCategoryView) {
            val categories = activity.viewModel.filter.categories
            if (categories.contains(categoryView.category)) {
                categories.remove(categoryView.category)
            } else {
                categories.add(categoryView.category)
            }
            activity.updateCategoryViews(activity.viewModel.filter)
        }

        @JvmStatic
        fun setDietPreference(activity: FilterActivity, dietType: DietType?) {
            val diets = activity.viewModel.filter.diets
            diets.clear()

            dietType?.let { diets.add(dietType) }

            activity.updateDietViews(activity.viewModel.filter)
        }
    }
}
