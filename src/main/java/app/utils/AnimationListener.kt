package app.utils

import android.animation.Animator
import androidx.core.util.Consumer

/**
 * Animator listener that hands the animator to optional start and end consumers.
 * onAnimationEnd is another name for onEnd.
 */
class AnimationListener(
    var onStart: Consumer<Animator>? = null,
    onEnd: Consumer<Animator>? = null,
    onAnimationEnd: Consumer<Animator>? = null
) : Animator.AnimatorListener {
    var onEnd: Consumer<Animator>? = onEnd ?: onAnimationEnd

    var onAnimationEnd: Consumer<Animator>?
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
