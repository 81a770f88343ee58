/*
 * Adapts four Kotlin function values to MotionLayout's transition callbacks. Each callback passes
 * its arguments, unchanged and in the same order, to the matching function, so a caller supplies
 * only the events it handles.
 */
package app.navigation.util

import androidx.constraintlayout.motion.widget.MotionLayout

/** MotionLayout transition listener running the given functions; a null one is skipped. */
class MotionTransitionListener(
    private val onChange: ((MotionLayout?, Int, Int, Float) -> Unit)?,
    private val onCompleted: ((MotionLayout?, Int) -> Unit)?,
    private val onStarted: ((MotionLayout?, Int, Int) -> Unit)?,
    private val onTrigger: ((MotionLayout?, Int, Boolean, Float) -> Unit)?
) : MotionLayout.TransitionListener {
    /**
     * The constructor takes change, completed, started, trigger, an order unlike these overrides,
     * so positional lambdas must follow the constructor.
     */
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        onStarted?.invoke(motionLayout, startId, endId)
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
        onChange?.invoke(motionLayout, startId, endId, progress)
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        onCompleted?.invoke(motionLayout, currentId)
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
        onTrigger?.invoke(motionLayout, triggerId, positive, progress)
    }
}
