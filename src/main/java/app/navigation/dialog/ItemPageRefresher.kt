/*
 * Schedules a repeating Runnable on the main looper. Every 60 seconds it calls refresh on the
 * ItemViewActivity presenter, then posts itself again, until cancel removes it.
 */
package app.navigation.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.itemview.ItemView
import com.app.tgtg.activities.itemview.ItemViewActivity

/** Refreshes the item page every minute while it is attached. */
class ItemPageRefresher(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    fun start(view: ItemView) {
        // Cancelling first keeps at most one chain of ticks scheduled when start is called again.
        cancel()
        tick = Runnable {
            (view.context as ItemViewActivity).presenter.refresh()
            handler.postDelayed(tick!!, REFRESH_MILLIS)
        }
        handler.postDelayed(tick!!, REFRESH_MILLIS)
    }

    fun cancel() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }

    private companion object {
        /**
         * 60_000 ms is 60 seconds, used both for the first delay and between refreshes.
         */
        const val REFRESH_MILLIS = 60_000L
    }
}
