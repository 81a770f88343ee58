package com.app.tgtg

import android.app.Application
import app.analytics.AnalyticsTracker
import app.data.order.AppPreferences

/** Readies the settings before any screen: a deep link or a restored screen may come before the splash. */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
        AnalyticsTracker.context = this
    }
}
