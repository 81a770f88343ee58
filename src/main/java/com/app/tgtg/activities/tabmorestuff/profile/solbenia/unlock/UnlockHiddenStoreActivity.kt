/*
 * Shows an unlock code for a hidden store, with an entrance animation, a continue button and
 * custom back handling. onAttachedToWindow hides the header, body, code, hint and button, then
 * fades in only the header. A DescriptionAnimationListener is hooked to run when that fade ends.
 * onCreate fills the code from the launching intent, subscribes logo margin updates and wires a
 * debounced continue handler. showKeyboard and focusCodeInputField are public so helper classes
 * holding this activity can drive the code field.
 */
package com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.activity.viewModels
import app.navigation.base.BaseMarginActivity
import app.util.ErrorUtils
import app.solbenia.unlockui.DescriptionAnimationListener
import app.solbenia.unlockui.LogoMarginsListener
import app.solbenia.unlockui.UnlockButtonClickHandler
import app.solbenia.unlockui.UnlockViewModel
import app.utils.AnimationListener
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.SolbeNiaActivity
import kotlinx.android.synthetic.main.unlock_hidden_store.*

class UnlockHiddenStoreActivity : BaseMarginActivity() {

    private val viewModel: UnlockViewModel by viewModels()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        tvHeader.alpha = 0f
        tvBody.alpha = 0f
        // The code field starts at a fifth of its width as well as invisible.
        tvCode.scaleX = 0.2f
        btnContinue.alpha = 0f
        tvCode.alpha = 0f
        tvHint.alpha = 0f


        val listener = AnimationListener()
        tvHeader.animate().alpha(1f).setDuration(1000L).apply {
            // onEnd is assigned before the listener is attached and started, so it is in place
            // when the 1000 ms header fade completes.
            listener.onEnd = DescriptionAnimationListener(activity = this@UnlockHiddenStoreActivity, listener = listener)
            setListener(listener).start()
        }
    }

    override fun onBackPressed() {
        // When this is the only activity in the task, back opens SolbeNiaActivity with
        // SHOW_UNLOCK_SUCCESS false instead of closing it.
        if (isTaskRoot) {
            // Starting a new activity keeps the user in the app when there is no previous screen
            // to return to.
            Intent(this, SolbeNiaActivity::class.java).apply {
                putExtra("SHOW_UNLOCK_SUCCESS", false)
                startActivity(this)
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
        } else {
            super.onBackPressed()
        }
        // Runs after either branch, so this left-to-right slide is set last.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)

        AppUtils.hideKeyboard(this)
        // Ensures this screen closes in the task-root branch too, where only a new activity was
        // started.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.unlock_hidden_store)
        // Without the extra, tvCode keeps whatever text the layout gives it.
        if (intent.hasExtra("code")) {
            val code = intent.getStringExtra("code")
            tvCode.setText(code)
        }

        // Registering the subscription with addDisposable ties its lifetime to this activity's
        // disposable tracking.
        marginEmitter.subscribe(LogoMarginsListener(this)).also(::addDisposable)
        ErrorUtils.setDebouncedClickListener(btnContinue, UnlockButtonClickHandler(this))

    }

    fun showKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager).showSoftInput(tvCode, 0)
    }

    fun focusCodeInputField() {
        tvCode.requestFocus()
        // Puts the cursor after the last character; null text places it at position 0.
        tvCode.setSelection(tvCode.text?.length ?: 0)
    }
}
