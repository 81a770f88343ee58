package app.itemview

import android.os.CountDownTimer
import android.widget.TextView
import com.app.tgtg.R

/** Counts down to the end of the sale in the item page's banner, as minutes and seconds. */
class FomoCountdownTimer(private val view: ItemView, start: Long, millisInFuture: Long, interval: Long) :
    CountDownTimer(millisInFuture, interval) {

    override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        view.findViewById<TextView>(R.id.tvFomoTime).text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        view.findViewById<TextView>(R.id.tvFomoTime).text = String.format("%02d:%02d", 0, 0)
    }
}
