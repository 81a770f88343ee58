/*
 * Builds two NumberPickers from fromHour and toHour, shows each value as HH:00, and attaches
 * TimePickerValueListener with index 0 for the start and 1 for the end. updateSelectedTime renders
 * the current pair through StoreFilter.format, following the device's 12 or 24 hour setting.
 */
package app.client.core.ui.filter

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.model.local.StoreFilter
import unnamed.TimePickerValueListener

/**
 * The collection window in whole hours: a start (0 to 23) and an end (1 to 24) picker that keep
 * the start before the end, and the chosen window as text.
 */
class FilterTimePickerView(context: Context, fromHour: Int, toHour: Int) : LinearLayout(context) {

    init {
        inflate(context, R.layout.filter_time_picker, this)
        (findCachedView(R.id.startTimePicker) as NumberPicker).apply {
            minValue = 0
            maxValue = 23
            value = fromHour
            // Example: 7 shows as 07:00, and the end picker's 24 shows as 24:00.
            setFormatter { String.format("%02d:00", it) }
            setOnValueChangedListener(TimePickerValueListener(0, this@FilterTimePickerView))
        }
        (findCachedView(R.id.endTimePicker) as NumberPicker).apply {
            minValue = 1
            maxValue = 24
            value = toHour
            setFormatter { String.format("%02d:00", it) }
            setOnValueChangedListener(TimePickerValueListener(1, this@FilterTimePickerView))
        }
        // Needed here because setting value in code does not fire the change listeners, so the
        // text would stay empty until the first scroll.
        updateSelectedTime()
    }

    val fromHour: Int
        get() = (findCachedView(R.id.startTimePicker) as NumberPicker).value

    val toHour: Int
        get() = (findCachedView(R.id.endTimePicker) as NumberPicker).value

    fun findCachedView(id: Int): View? = findViewById(id)

    fun updateSelectedTime() {
        (findCachedView(R.id.selectedTime) as TextView).text =
            StoreFilter(startHour = fromHour, endHour = toHour).format(DateFormat.is24HourFormat(context))
    }
}
