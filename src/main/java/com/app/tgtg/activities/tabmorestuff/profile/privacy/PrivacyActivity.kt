/*
 * Shows the privacy menu and wires each menu row to a PrivacyMenuFunction tagged with its own
 * integer. Account deletion and its divider are hidden for business users. startPrivacyAction
 * opens PrivacyActionActivity for a result under CODE_PRIVACY_ACTION. onActivityResult shows a
 * success snackbar when that screen returns RESULT_SNACK.
 */
package com.app.tgtg.activities.tabmorestuff.profile.privacy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import app.data.order.AuthStore
import com.app.tgtg.snackbar.SnackbarBuilder
import app.navigation.base.BaseMarginActivity
import app.extensions.setOnClick as setClickListener
import app.extensions.setVisible
import app.profile.privacy.BackClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity
import com.app.tgtg.activities.tabmorestuff.profile.privacy.privacyaction.PrivacyActionActivity.Companion.EXTRA_ACTION
import com.app.tgtg.customview.MenuItemView
import unnamed.PrivacyMenuFunction

class PrivacyActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_view)

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.more_stuff_menu_item_privacy)

        // Account deletion is only shown for non-business accounts
        findViewById<MenuItemView>(R.id.miDeleteAccount).setVisible(!AuthStore.instance.currentUser().isBusiness)
        // The divider follows the delete row's visibility, so no stray line remains when the row
        // is hidden.
        findViewById<View>(R.id.greyLine).setVisible(!AuthStore.instance.currentUser().isBusiness)


        // The integer passed to PrivacyMenuFunction is what tells the four rows apart: 0 to 3, one
        // per row.
        findViewById<MenuItemView>(R.id.miExportData).setClickListener(PrivacyMenuFunction(0, this))

        findViewById<MenuItemView>(R.id.miDeleteAccount).setClickListener(PrivacyMenuFunction(1, this))

        findViewById<MenuItemView>(R.id.miPrivacyLink).setClickListener(PrivacyMenuFunction(2, this))

        findViewById<MenuItemView>(R.id.miThirdParty).setClickListener(PrivacyMenuFunction(3, this))

        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(BackClickListener(this))
        applyWindowInsets()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code ties the result to startPrivacyAction, and only RESULT_SNACK shows the
        // snackbar; any other result, such as a cancel, shows nothing.
        if (requestCode == CODE_PRIVACY_ACTION && resultCode == PrivacyActionActivity.RESULT_SNACK) {
            SnackbarBuilder(this).apply {
                setText(R.string.privacy_request_data_snackbar_success)
                host = this@PrivacyActivity
                show()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {
        private const val CODE_PRIVACY_ACTION = 1

        @JvmStatic
        fun PrivacyActivity.startPrivacyAction(action: String) {
            val intent = Intent(this, PrivacyActionActivity::class.java).apply {
                putExtra(EXTRA_ACTION, action)
            }
            startActivityForResult(intent, CODE_PRIVACY_ACTION)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }
}
