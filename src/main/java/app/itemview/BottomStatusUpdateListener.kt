package app.itemview

import android.animation.ValueAnimator
import android.view.View

/** Reveals the bottom status by the animated height: 0 hides it, its full height shows it. */
class BottomStatusUpdateListener(private val view: ItemView, private val animator: ValueAnimator) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val status = view.findViewById<View>(com.app.tgtg.R.id.bottomStatus)
        status.translationY = status.height - (animator.animatedValue as Float)
    }
}
