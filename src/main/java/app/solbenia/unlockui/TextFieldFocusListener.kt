/*
 * Runs after the code field's scale animation. It first makes the field focusable, both normally
 * and in touch mode. It then posts two delayed tasks on a Handler: the keyboard is shown at 200
 * ms, and the field is focused at 500 ms. Last, it detaches the listener it was given from the
 * animator.
 */
package app.solbenia.unlockui

import android.animation.Animator
import android.os.Handler

import androidx.core.util.Consumer

import com.app.tgtg.R
import com.google.android.material.textfield.TextInputEditText

import app.utils.AnimationListener

internal class TextFieldFocusListener(
    private val descriptionAnimationListener: DescriptionAnimationListener,
    private val listener: AnimationListener
) : Consumer<Animator> {
    override fun accept(textFieldAnimation: Animator) {
        textFieldAnimation.apply {
            descriptionAnimationListener.activity.findViewById<TextInputEditText>(R.id.tvCode).apply {
                // A view that is not focusable ignores focus requests, so these flags must be set
                // before focusCodeInputField runs.
                isFocusable = true
                isFocusableInTouchMode = true
            }
            with(descriptionAnimationListener.activity) {
                Handler().apply {
                    postDelayed({ showKeyboard() }, 200)
                    postDelayed({ focusCodeInputField() }, 500)
                }
            }
            removeListener(listener)
        }
    }
}
