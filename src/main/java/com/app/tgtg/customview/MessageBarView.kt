package com.app.tgtg.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A bar that shows a message for a while and hides again.
 */
class MessageBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private val hide = Runnable { visibility = View.GONE }

    /** Shows the text for duration milliseconds (3 s when duration isn't positive). */
    fun showMessage(text: Int, duration: Int) {
        setText(text)
        visibility = View.VISIBLE
        removeCallbacks(hide)
        postDelayed(hide, if (duration > 0) duration.toLong() else 3000L)
    }

    fun show(text: Int, duration: Int) = showMessage(text, duration)
}
