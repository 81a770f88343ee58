/*
 * Opens one edit screen for a single profile field chosen by the "DATA" intent extra. An
 * EditDataView is both the content view and, together with an EditDataNavigator, a constructor
 * argument to whichever presenter matches, and start() runs only after the view is attached.
 */
package com.app.tgtg.activities.tabmorestuff.profile.edit

import android.os.Bundle
import android.view.Window
import app.navigation.base.BaseMarginActivity
import app.navigation.base.more.profile.edit.EditDataNavigator
import app.navigation.base.more.profile.edit.EditDataView
import app.navigation.base.more.profile.edit.CountryPresenter
import app.navigation.base.more.profile.edit.EditPresenter
import app.navigation.base.more.profile.edit.EmailPresenter
import app.navigation.base.more.profile.edit.NamePresenter
import app.navigation.base.more.profile.edit.PhonePresenter
import app.util.AppUtils
import com.app.tgtg.R

class EditDataActivity: BaseMarginActivity() {

    /**
     * Stays null until onCreate picks a presenter.
     */
    var presenter: EditPresenter? = null

    override fun onBackPressed() {
        super.onBackPressed()

        AppUtils.hideKeyboard(this)

        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)

        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val editDataView = EditDataView(this)

        val editDataNavigator = EditDataNavigator(this)

        // If the extra is missing or matches none of these four values, presenter stays null and
        // the !! below throws a NullPointerException.
        when(intent.getStringExtra("DATA")) {
            "NAME" -> {
                presenter = NamePresenter(editDataView, editDataNavigator, this)
            }
            "EMAIL" -> {
                presenter = EmailPresenter(editDataView, editDataNavigator, this)
            }
            "PHONE" -> {
                presenter = PhonePresenter(editDataView, editDataNavigator, this)
            }
            "COUNTRY" -> {
                presenter = CountryPresenter(editDataView, editDataNavigator, this)
            }
        }

        // The view is attached before start() so the presenter works with a view already on
        // screen.
        this.setContentView(editDataView)

        presenter!!.start()
    }
}
