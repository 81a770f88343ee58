package app.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.ItemState
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates and times of items and orders. The server writes them as ISO 8601 with an offset,
 * e.g. "2026-12-16T18:00:00Z" or "2026-12-16T18:00:00+01:00".
 */
object ItemUtils {
    private const val FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"

    /** Milliseconds since the epoch, or 0 when the text is missing or not a date. */
    fun parseDate(date: String?): Long {
        if (date == null) return 0
        return try {
            SimpleDateFormat(FORMAT, Locale.US).parse(date)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    fun parseTimestamp(date: String?): Long = parseDate(date)

    fun parseIntervalMillis(date: String?): Long = parseDate(date)

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /** The device time; there is no server clock to follow. */
    fun syncedTimeMillis(): Long = currentTimeMillis()

    /** Milliseconds from now until the date, negative once it has passed. */
    fun getRemainingMillis(date: String?): Long = parseDate(date) - currentTimeMillis()

    fun isToday(date: String?): Boolean = dayOffset(date) == 0

    fun isTomorrow(date: String?): Boolean = dayOffset(date) == 1

    /** True once the interval's start has passed. */
    fun isIntervalPast(start: String): Boolean = parseDate(start) <= currentTimeMillis()

    fun isHoliday(start: String?): Boolean = start != null && isIntervalPast(start)

    fun formatDate(millis: Long): String =
        java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(Date(millis))

    fun formatDate(context: Context, date: String?): String =
        DateUtils.formatDateTime(context, parseDate(date), DateUtils.FORMAT_SHOW_DATE)

    fun formatTime(millis: Long): String =
        java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(Date(millis))

    fun formatTime(context: Context, date: String?): String =
        DateFormat.getTimeFormat(context).format(Date(parseDate(date)))

    fun formatPickupDate(context: Context, date: String?): String =
        DateUtils.formatDateTime(context, parseDate(date), DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE)

    /**
     * The pickup window as "Today 18:00 - 18:30", "Tomorrow ..." or with its date; "" when
     * either end is missing. The state and the flag do not change the text.
     */
    fun formatPickupTime(context: Context, interval: PickupInterval?, state: ItemState?, flag: Boolean): String {
        val start = interval?.intervalStart
        val end = interval?.intervalEnd
        if (start == null || end == null) return ""
        val day = when {
            isToday(start) -> context.getString(R.string.core_ui_today)
            isTomorrow(start) -> context.getString(R.string.core_ui_tomorrow)
            else -> formatDate(context, start)
        }
        return day + " " + formatTime(context, start) + " - " + formatTime(context, end)
    }

    fun getPickupText(context: Context, interval: PickupInterval?, state: ItemState?, flag: Boolean): String =
        formatPickupTime(context, interval, state, flag)

    fun getDisplayText(context: Context, interval: PickupInterval?, state: ItemState?, flag: Boolean): String =
        formatPickupTime(context, interval, state, flag)

    /** Calendar days from today to the date in the device's time zone; null when unparsable. */
    private fun dayOffset(date: String?): Int? {
        val millis = parseDate(date)
        if (millis == 0L) return null
        val day = Calendar.getInstance().apply { timeInMillis = millis }
        val today = Calendar.getInstance().apply { timeInMillis = currentTimeMillis() }
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        return Math.round((day.timeInMillis - today.timeInMillis) / DateUtils.DAY_IN_MILLIS.toDouble()).toInt()
    }
}
