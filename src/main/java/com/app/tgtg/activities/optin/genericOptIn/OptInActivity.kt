package com.app.tgtg.activities.optin.genericOptIn

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.data.api.ApiClient
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.data.order.StoreRepository
import app.navigation.base.BaseMarginActivity
import app.util.AppUtils
import com.app.tgtg.R
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions
import kotlinx.coroutines.launch

/**
 * Asks for the opt-in of extra OPT_IN_TYPE (the newsletter, after a sign-up or from the "how it
 * works" onboarding). The answer is saved on the user at the server; then a user without a
 * location picks one (onboarding), else home opens on Discover.
 */
class OptInActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_in_view)
        findViewById<View>(R.id.optInYes).setOnClickListener { save(true) }
        findViewById<View>(R.id.optInNo).setOnClickListener { save(false) }
        applyWindowInsets()
    }

    private fun save(optIn: Boolean) {
        val user = AuthStore.instance.getUserData()
        user.setWantsNewsletter(optIn)
        AppPreferences.usersettings.edit().putBoolean(user.userId + "_reOptInEmailPopupSeen", true).apply()
        launch {
            try {
                AuthStore.instance.setUserData(ApiClient.instance.storeApi.updateUser(user))
            } catch (t: Throwable) {
                AppUtils.handleError(this@OptInActivity, t)
                return@launch
            }
            finish()
            if (StoreRepository.getInstance(this@OptInActivity).isLocationChosen) {
                startActivity(Intent(this@OptInActivity, MainActivity::class.java).putExtra("ACTION", Actions.FORCE_SHOW_DISCOVER))
            } else {
                startActivity(Intent(this@OptInActivity, LocationPickerActivity::class.java).putExtra("IS_ONBOARDING", true))
            }
        }
    }
}
