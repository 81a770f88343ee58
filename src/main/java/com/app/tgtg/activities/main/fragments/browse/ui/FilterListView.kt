package com.app.tgtg.activities.main.fragments.browse.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.data.order.FilterSettings
import com.app.tgtg.activities.filter.FilterActivity
import com.app.tgtg.R

/**
 * The saved filter in one line (categories, collection time, hide sold out); a tap opens the
 * filter screen, whose result (654) comes back through MainActivity.
 */
class FilterListView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setOnClickListener {
            val activity = context as Activity
            activity.startActivityForResult(Intent(activity, FilterActivity::class.java), 654)
        }
    }

    fun refreshFilters(animate: Boolean) {
        val filter = FilterSettings.load()
        // The whole day is no time filter, as the filter screen's "Any time"; no filter at all reads "Any time".
        val parts = filter.categories.map { it.name.lowercase().replace('_', ' ') } +
            (if (filter.isWholeDay) emptyList() else listOf(filter.format(DateFormat.is24HourFormat(context)))) +
            (if (filter.hideSoldOut) listOf(context.getString(R.string.browse_filter_hide_sold_out)) else emptyList())
        text = context.getString(R.string.browse_filter_summary,
            parts.ifEmpty { listOf(context.getString(R.string.filter_collection_time_default)) }.joinToString(", "))
    }
}
