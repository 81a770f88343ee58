package com.app.tgtg.util

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Slides a header away while the list under it scrolls down and back while it scrolls up, by at
 * most the toolbar's height; bottomView (the header's lower edge) shows only once it has moved.
 */
class ScrollBehavior(private val toolbar: View, private val bottomView: View) : CoordinatorLayout.Behavior<View>() {

    override fun onStartNestedScroll(layout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScroll(layout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int,
                                dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        child.translationY = (child.translationY - dyConsumed).coerceIn(-toolbar.height.toFloat(), 0f)
        bottomView.visibility = if (target.canScrollVertically(-1)) View.VISIBLE else View.INVISIBLE
    }
}
