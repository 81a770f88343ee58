package app.navigation.util

import android.view.animation.Animation

/**
 * View animation listener running one function at the start and one at the end.
 */
class AnimationListenerAdapter(
    private val onStart: (Animation) -> Unit,
    private val onEnd: (Animation) -> Unit
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = onStart(animation)

    override fun onAnimationEnd(animation: Animation) = onEnd(animation)

    override fun onAnimationRepeat(animation: Animation) {}
}
