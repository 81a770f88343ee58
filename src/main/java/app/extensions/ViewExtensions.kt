package app.extensions

import android.view.View
import android.view.ViewGroup

/** Runs the action with the clicked view on every click. */
fun View.setOnClick(action: (View) -> Any?) {
    setOnClickListener { action(it) }
}

/** Sets the given margins; a side left null keeps its margin. */
fun View.setMargins(top: Int? = null, bottom: Int? = null) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    if (top != null) params.topMargin = top
    if (bottom != null) params.bottomMargin = bottom
    layoutParams = params
}

fun View.setBottomMargin(bottom: Int) = setMargins(bottom = bottom)

/** Adds to the top margin. */
fun View.applyMargins(top: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin += top
    layoutParams = params
}

/** Adds to the bottom margin. */
fun View.applyBottomMargin(bottom: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin += bottom
    layoutParams = params
}

/** Adds to the top padding. */
fun View.applyPadding(top: Int) = setPadding(paddingLeft, paddingTop + top, paddingRight, paddingBottom)

/** Adds to the bottom padding. */
fun View.applyBottomPadding(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + bottom)

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
