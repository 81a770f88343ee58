/*
 * A consumer that ignores its input, with INSTANCE as one shared copy typed for nullable Animator.
 */
package app.ixnelor.animation

import android.animation.Animator
import androidx.core.util.Consumer

class NoOpAnimatorConsumer<S> : Consumer<S> {
    override fun accept(t: S) {}

    companion object {
        val INSTANCE = NoOpAnimatorConsumer<Animator?>()
    }
}
