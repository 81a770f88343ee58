/*
 * Adds horizontal insets to the map's card list. The first card gets left padding and the last
 * card gets right padding, so that a 336 dp card at either end is centered on screen. Cards in
 * between get no offset.
 */
package app.map.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils

class MapItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {

        // Offsets are reset first, so middle positions end up with no inset.
        outRect.set(0, 0, 0, 0)

        val totalItemCount = state.itemCount

        parent.getChildAdapterPosition(view).also { itemPosition ->

            if (itemPosition == RecyclerView.NO_POSITION) {
                // A view without an adapter position gets no inset.
                return
            }

            val width = context.resources.displayMetrics.widthPixels

            // For example, a 1080 px wide screen with dpToPx(336) returning 1008 gives (1080 -
            // 1008) / 2 = 36 px on each side.
            val padding = (width - AppUtils.dpToPx(336)) / 2

            when (itemPosition) {

                0 -> {
                    // A single card is both first and last, so it gets padding on both sides.
                    if (totalItemCount == 1) {
                        outRect.set(padding, 0, padding, 0)
                    } else {
                        outRect.set(padding, 0, 0, 0)
                    }
                }

                totalItemCount - 1 -> {
                    if (totalItemCount > 0) {
                        // This branch is reached only when the position equals count - 1, so its
                        // count check always passes.
                        outRect.set(0, 0, padding, 0)
                    }
                }
            }
        }
    }
}
