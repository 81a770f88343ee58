package app.utils

import android.animation.Animator
import androidx.core.util.Consumer

/**
 * Animator listener that hands the animator to optional start and end consumers.
 * onAnimationEnd is another name for onEnd.
 */
class AnimationListener(
    var onStart: Consumer<in Animator>? = null,
    onEnd: Consumer<in Animator>? = null,
    onAnimationEnd: Consumer<in Animator>? = null
) : Animator.AnimatorListener {
    var onEnd: Consumer<in Animator>? = onEnd ?: onAnimationEnd

    var onAnimationEnd: Consumer<in Animator>?
        get() = onEnd
        set(value) { onEnd = value }

    override fun onAnimationStart(animation: Animator) {
        onStart?.accept(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.accept(animation)
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
