/*
 * Shows a one-field form for typing a voucher code, prefilled from the optional "code" intent
 * extra. onCreate sets up the shared generic input layout. It hands the continue button, back
 * icon, keyboard action and text changes to helper objects, each of which receives this activity.
 * showError puts a string resource into the tvError view and reveals it. Each resume focuses the
 * field and asks for the soft keyboard after a delay. Back navigation opens the main screen when
 * this activity is the only one in its task.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.InputType
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageButton
import app.navigation.base.BaseMarginActivity
import app.voucher.addvoucher.AddVoucherEditorActionListener
import app.voucher.addvoucher.AddVoucherViewModel
import app.voucher.addvoucher.HideErrorConsumer
import app.ui.OnClickAdapter
import app.util.AppUtils
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import app.core.common.util.TextWatcherAdapter
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.google.android.material.textfield.TextInputEditText
import unnamed.VoucherSubmitConsumer

class AddVoucherActivity : BaseMarginActivity() {

    /**
     * Created lazily and scoped to this activity by viewModels(), so the same instance survives
     * configuration changes.
     */
    val viewModel: AddVoucherViewModel by viewModels()
    /**
     * Guards against registering a second text watcher on the field if this setup runs again on
     * the same instance.
     */
    private var textWatcherAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A missing "code" extra gives an empty field; otherwise the extra's value becomes the
        // starting text.
        val code = if (intent.hasExtra("code")) intent.getStringExtra("code") else ""

        setContentView(R.layout.generic_input_template)

        val textField = findViewById<TextInputEditText>(R.id.textField)
        textField.setText(code)
        findViewById<TextView>(R.id.tvHint).setText(getString(R.string.voucher_add_title))
        val title = findViewById<TextView>(R.id.description)
        title.setText(R.string.voucher_add_voucher_description)
        // Plain text without keyboard suggestions, so the input method offers no word completions
        // for the code.
        findViewById<TextInputEditText>(R.id.textField).inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE

        textField.isFocusable = true
        textField.isFocusableInTouchMode = true

        // The continue button and the back icon share one consumer type, told apart by the int
        // passed with the activity: 0 here, 1 for the back icon.
        findViewById<AppCompatImageButton>(R.id.btnContinue).setOnClickListener(OnClickAdapter(
            VoucherSubmitConsumer(0, this)))

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(OnClickAdapter(
            VoucherSubmitConsumer(1, this)))

        findViewById<TextInputEditText>(R.id.textField).setOnEditorActionListener(
            AddVoucherEditorActionListener(this))

        if (!textWatcherAdded) {
            textWatcherAdded = true
            findViewById<TextInputEditText>(R.id.textField).addTextChangedListener(
                TextWatcherAdapter(HideErrorConsumer(this)))
        }

        applyWindowInsets()
    }

    /**
     * Takes a string resource id; the message stays visible until other code changes tvError's
     * visibility.
     */
    fun showError(errorId: Int) {
        findViewById<TextView>(R.id.tvError).text = resources.getString(errorId)
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Handler() binds to the looper of the calling thread, the main thread here, so the block
        // runs on the UI thread 500 ms after each resume.
        Handler().postDelayed({
            findViewById<TextInputEditText>(R.id.textField).requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById(R.id.textField), InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

    override fun onBackPressed() {
        if (isTaskRoot) {
            // Nothing to go back to: open the main screen instead
            val mainIntent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", Destination.DEFAULT)
                .putExtra("ACTION", NavigationAction.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            startActivity(mainIntent)
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left)
            finish()
        } else {
            // The task has a previous screen, so normal back behaviour returns to it, with the
            // slide direction reversed from the task-root branch.
            super.onBackPressed()
            overridePendingTransition(
                R.anim.slide_in_from_left_to_right,
                R.anim.slide_out_from_left_to_right)
        }
        // Hides the soft keyboard that onResume asked for, in both branches.
        AppUtils.dismissKeyboard(this)
        finish()
    }
}
