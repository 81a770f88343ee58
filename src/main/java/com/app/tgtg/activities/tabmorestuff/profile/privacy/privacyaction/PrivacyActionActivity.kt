/*
 * Shows a confirmation screen for one privacy action, either account deletion or a data request,
 * chosen by the EXTRA_ACTION string in the launching intent. onCreate parses that extra into
 * PrivacyActionViewModel.isDeleteAccount and inflates the layout. configureLayout then fills the
 * title, image, text and button colour for that mode. The back arrow and both buttons go to
 * PrivacyActionClickListener, told apart by an integer.
 */
package com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionViewModel
import com.app.tgtg.R
import unnamed.PrivacyActionClickListener

class PrivacyActionActivity : BaseMarginActivity() {

    /**
     * Held by viewModels, so isDeleteAccount survives configuration changes.
     */
    val viewModel by viewModels<PrivacyActionViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // With no action to confirm, the screen closes before inflating anything, and the return
        // stops the rest of onCreate.
        if (!intent.hasExtra(EXTRA_ACTION)) { finish(); return }

        // hasExtra passed, so extras is non-null here. A null value, or a string matching neither
        // constant, leaves isDeleteAccount as the view model already holds it.
        intent.extras!!.getString(EXTRA_ACTION)?.let {
            when (it) {
                ACTION_DELETE_ACCOUNT -> viewModel.isDeleteAccount = true
                ACTION_SEND_DATA -> viewModel.isDeleteAccount = false
            }
        }

        setContentView(R.layout.privacy_action_view)

        if (viewModel.isDeleteAccount) {
            configureLayout(
                title = R.string.privacy_delete_account_title,
                image = R.drawable.fig_air_balloon,
                description = R.string.privacy_delete_account_description,
                positiveBtntext = R.string.privacy_delete_account_positive_button,
                color = R.color.danger,
                negativeBtntext = R.string.privacy_delete_account_negative_button
            )
        } else {
            // The negative text reuses the delete-account string, but configureLayout hides the
            // cancel button in this mode.
            configureLayout(
                title = R.string.privacy_request_data_title,
                image = R.drawable.orangeslice_lock,
                description = R.string.privacy_request_data_description,
                positiveBtntext = R.string.privacy_request_data_positive_button,
                color = R.color.brand_green_dark,
                negativeBtntext = R.string.privacy_delete_account_negative_button
            )
        }

        // The integers 0, 1 and 2 let PrivacyActionClickListener tell back, confirm and cancel
        // apart.
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener(PrivacyActionClickListener(0, this))
        findViewById<Button>(R.id.btnOk)!!.setOnClickListener(PrivacyActionClickListener(1, this))
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(PrivacyActionClickListener(2, this))
        applyWindowInsets()
    }

    fun configureLayout(
        @StringRes title: Int,
        @DrawableRes image: Int,
        @StringRes description: Int,
        @StringRes positiveBtntext: Int,
        @ColorRes color: Int,
        @StringRes negativeBtntext: Int,
    ) {
        findViewById<TextView>(R.id.tvTitle)!!.setText(title)
        findViewById<ImageView>(R.id.ivCover)!!.setImageResource(image)
        findViewById<TextView>(R.id.tvDescription)!!.setText(description)
        findViewById<Button>(R.id.btnOk)!!.let { button ->
            button.setText(positiveBtntext)
            // getColor resolves one colour, and ColorStateList.valueOf applies it to every button
            // state, for example R.color.danger in delete mode.
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(resources.getColor(color)))
        }
        findViewById<Button>(R.id.btnCancel)!!.let { button ->
            button.setText(negativeBtntext)
            // This reads isDeleteAccount, so it must be set before this method runs; cancel
            // appears only for deletion.
            button.isVisible = viewModel.isDeleteAccount
        }
    }

    fun showToast(@StringRes text: Int) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {
        /**
         * This is the intent key written by PrivacyActivity.startPrivacyAction, and its values are
         * the two ACTION_ constants.
         */
        const val EXTRA_ACTION = "ACTION"
        const val ACTION_SEND_DATA = "SEND_DATA"
        const val ACTION_DELETE_ACCOUNT = "DELETE_ACCOUNT"
        /**
         * PrivacyActivity.onActivityResult checks for this result code before showing its
         * snackbar.
         */
        const val RESULT_SNACK = 1338
    }
}
