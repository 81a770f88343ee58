package app.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ScrollView

/**
 * The frame of a popup window: its content scrolls when taller than the given height.
 */
class PopupLayout(context: Context) : FrameLayout(context) {

    fun setContentLayout(maxHeight: Int, layoutRes: Int) {
        val scroll = ScrollView(context)
        LayoutInflater.from(context).inflate(layoutRes, scroll, true)
        scroll.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, if (scroll.measuredHeight > maxHeight) maxHeight else LayoutParams.WRAP_CONTENT))
    }
}
