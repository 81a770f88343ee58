package app.ixnelor.animation

import androidx.core.util.Consumer
import app.utils.AnimationListener
import app.util.dpToPx
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class StepFadeAnimationConsumer<T>(val loadListener: IxneLorActivity.CompositionLoadListener) : Consumer<T> {
    override fun accept(t: T) {
        // Both views fade in and rise 10 dp over 300 ms. Either !! throws if that view is unset,
        // and only the second view reports its end to loadListener.endListener.
        loadListener.animatedView!!.animate()
                .alpha(1f)
                .translationYBy(-10.dpToPx().toFloat())
                .setDuration(300L)
                .setListener(AnimationListener().apply { this.onAnimationEnd = NoOpAnimatorConsumer.INSTANCE })
        loadListener.secondAnimatedView!!.animate()
                .alpha(1f)
                .translationYBy(-10.dpToPx().toFloat())
                .setDuration(300L)
                .setListener(loadListener.endListener)
    }
}
