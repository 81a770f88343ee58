package app.client.core

import android.app.Activity
import app.navigation.Navigator

/** The privacy menu's name for the navigator's web view opener. */
object Navigation {
    @JvmStatic
    fun openWebView(activity: Activity, destination: String, url: String?, title: Int) = Navigator.openWebView(activity, destination, url, title)
}
