package com.app.tgtg.activities.access

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R

/**
 * Where a signed-out user lands (start, a rejected session, a deleted account): log in or sign up,
 * each on the e-mail screen in its mode. After an account deletion (extra "deleted") it says so.
 */
class LandingChooserActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.landing_chooser_view)
        findViewById<View>(R.id.landingLogIn).setOnClickListener { openEmailAccess(true) }
        findViewById<View>(R.id.landingSignUp).setOnClickListener { openEmailAccess(false) }
        if (intent.getBooleanExtra("deleted", false)) Toast.makeText(this, R.string.landing_account_deleted, Toast.LENGTH_LONG).show()
        applyWindowInsets()
    }

    private fun openEmailAccess(existingUser: Boolean) {
        startActivity(Intent(this, EmailAccessActivity::class.java).putExtra("EXISTING_USER", existingUser))
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
