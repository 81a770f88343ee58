/*
 * Sizes each subclass's item container to one width shared by all instances, with a height of 0.6
 * of that width. The width is computed once from the screen width and kept in cachedWidth. Before
 * calling resizeItemContainer, a subclass must set itemContainer and be created with an Activity
 * context.
 */
package app.discover.view

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.util.AppUtils
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import kotlin.math.abs
import kotlin.math.ceil

abstract class DiscoverRowView : LinearLayout {
    open var item: DiscoverItem? = null
    var itemContainer: View? = null
    var favoriteOnClickListener: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun resizeItemContainer() {
        val activity = context as Activity
        val container = itemContainer
        var width: Int = cachedWidth
        if (width == -1) {
            val initialWidth = AppUtils.dpToPx(250)
            val widths = intArrayOf(
                initialWidth,
                initialWidth,
                initialWidth,
                initialWidth,
                initialWidth
            )
            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)
            val difference = 1.4 * size.x
            // Nudge each candidate width until 2 to 6 items of it come within 5px of 1.4 screen widths
            outer_loop@ while (true) {
                for (quantity in 2..6) {
                    if (abs(quantity * widths[quantity - 2].toDouble() - difference) < 5) {
                        width = widths[quantity - 2]
                        cachedWidth = width
                        break@outer_loop
                    }
                    if (quantity * widths[quantity - 2] < difference) widths[quantity - 2]++ else widths[quantity - 2]--
                }
            }
        }
        val height = ceil(.6 * width).toInt()
        val params = container!!.layoutParams
        params.height = height
        params.width = width
        container.layoutParams = params
    }

    companion object {
        private var cachedWidth = -1
    }
}
