package com.app.tgtg.activities

import android.content.Intent
import android.os.Bundle
import app.data.order.AppPreferences
import app.data.order.AppSettingsRepository
import app.data.order.AuthStore
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import app.navigation.base.StartupRepository
import app.navigation.base.updateStartupData
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.launch

/**
 * The launcher: notes whether Google Play services exist (else the Huawei paths run), fetches the
 * start-up data and routes. A blocked app or a server message is shown by BaseMarginActivity's
 * settings callback; after a message the route follows its result (911).
 */
class SplashActivity : BaseMarginActivity() {

    var startupRepository: StartupRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val googlePlay = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        AppPreferences.appsettings.edit().putBoolean("_googlePlayAvailable", googlePlay).apply()
        startupRepository = StartupRepository()
        launch {
            updateStartupData(this@SplashActivity, true)
            val settings = AppSettingsRepository.instance
            if (!settings.blockApp && !settings.showMessage) route()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 911) route()
    }

    private fun route() {
        if (isFinishing) return
        if (AuthStore.instance.getAuthToken().isValid()) Navigator.openHome(this)
        else {
            startActivity(Intent(this, LandingChooserActivity::class.java))
            finish()
        }
    }
}
