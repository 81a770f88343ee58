/*
 * Copies a ValueAnimator's current value into both scaleX and scaleY of an ImageView, so the image
 * scales evenly. Kinds 0 and 1 do the same thing, and other kinds do nothing.
 */
package unnamed

import android.animation.ValueAnimator
import android.widget.ImageView

class ScaleAnimatorUpdateListener(
    private val kind: Int, private val target: Any?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            // The animator must produce Float values, or the cast throws.
            0 -> ({ (target as ImageView).scaleX = animator.animatedValue as Float
                        (target as ImageView).scaleY = animator.animatedValue as Float
                    })()
            1 -> ({ (target as ImageView).scaleX = animator.animatedValue as Float
                        (target as ImageView).scaleY = animator.animatedValue as Float
                    })()
        }
    }
}
