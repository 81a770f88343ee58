/*
 * Success callback of an app update info request. It starts the flexible update flow, with request
 * code 1269 on the MainActivity behind the view's context, only when an update is available and
 * flexible updates are allowed.
 */
package com.app.tgtg.activities.main

import app.main.mvp.MainView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

/**
 * Starts a flexible update when one is available; the view hears when it has downloaded.
 */
class AppUpdateInfoListener(private val view: MainView) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // view.context must be a MainActivity, or the cast throws.
            view.updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, view.context as MainActivity, 1269)
        }
    }
}
