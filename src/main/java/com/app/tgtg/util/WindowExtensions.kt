package com.app.tgtg.util

import android.app.Activity
import android.view.View
import android.view.Window
import app.util.AppUtils

/**
 * Lays the activity out behind the status and navigation bars, which take the given colour; the
 * screen then places its views with the window insets.
 */
fun Window.hideSystemUi(activity: Activity, colorRes: Int) {
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    AppUtils.setStatusBarAndNavigationBar(this, activity, colorRes)
}
