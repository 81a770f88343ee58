/*
 * Finishes a step transition once its animation ends by writing the target step to the fragment
 * and then telling the view model about the new step.
 */
package app.checkout.payment

import android.animation.Animator
import androidx.core.util.Consumer
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment

/**
 * Updates current step value and notifies the view model
 */
class AnimationEndConsumer(private val transition: EmbeddedCheckoutFragment.StepTransition) : Consumer<Animator> {
    override fun accept(animation: Animator) {
        transition.fragment.currentStep = transition.step
        transition.fragment.viewModel.onStepChanged(transition.fragment.currentStep)
    }
}
