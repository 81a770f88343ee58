package com.app.tgtg.activities.alrivel

import android.content.Intent
import android.os.Bundle
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R

/**
 * Store sign-up: hosts the steps of the join_tgtg_navigation graph (e-mail, phone, country) under a
 * toolbar with a back button.
 */
class AlriVelActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_signup_activity)
    }

    // The sign-up form ("alrivel" web view) answers 1267 once it was submitted: the sign-up is done.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1267) {
            finish()
        }
    }
}
