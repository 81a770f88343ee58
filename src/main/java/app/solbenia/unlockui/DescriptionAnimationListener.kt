/*
 * Staggers the reveal of the unlock screen once it receives an Animator. The body text fades in
 * over 800 ms after 400 ms, and the continue button and hint fade in after 800 ms. The logo
 * animation is capped at half its progress. The code field fades in and then scales horizontally.
 * The scale step's listener hands control to TextFieldFocusListener, which takes over focus and
 * keyboard. Finally, the listener this object was built with is detached from the animator it
 * received.
 */
package app.solbenia.unlockui

import android.animation.Animator
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.util.Consumer

import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.google.android.material.textfield.TextInputEditText

import app.utils.AnimationListener

/**
 * activity is public because TextFieldFocusListener reaches the screen's views and methods through
 * it.
 */
internal class DescriptionAnimationListener(
    val activity: UnlockHiddenStoreActivity,
    private val listener: AnimationListener
) : Consumer<Animator> {
    override fun accept(descriptionAnimation: Animator) {
        descriptionAnimation.apply {
            with(activity) {
                // With these timings the body finishes at 1200 ms, and the button and hint finish
                // together at 1600 ms.
                findViewById<TextView>(R.id.tvBody).animate()
                    .alpha(1f)
                    .setDuration(800)
                    .setStartDelay(400)
                    .start()
                findViewById<AppCompatImageButton>(R.id.btnContinue).animate()
                    .alpha(1f)
                    .setDuration(800)
                    .setStartDelay(800)
                    .start()
                findViewById<TextView>(R.id.tvHint).animate()
                    .alpha(1f)
                    .setDuration(800)
                    .setStartDelay(800)
                    .start()
                // A max progress of 0.5 stops the logo at the midpoint of its animation.
                findViewById<LottieAnimationView>(R.id.logo).setMaxProgress(0.5f)
                val focusListener = AnimationListener()
                findViewById<TextInputEditText>(R.id.tvCode).animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setStartDelay(200)
                    .start()
                // The scale step gets its own listener, so the focus handoff is tied to this step
                // and not to the fades.
                val scaleAnimator = findViewById<TextInputEditText>(R.id.tvCode).animate()
                    .scaleX(1f)
                    .setDuration(400)
                // onEnd is assigned before start(). The new handler receives both this object and
                // the same listener, so it can detach that listener later.
                focusListener.onEnd = TextFieldFocusListener(this@DescriptionAnimationListener, focusListener)
                scaleAnimator
                    .setListener(focusListener)
                    .start()
            }
            removeListener(listener)
        }
    }
}
