/*
 * Loads startup data for the splash screen in a fixed order: app settings always, then user data
 * and user settings only when the stored auth token is valid. Errors are handled here and never
 * rethrown. An SSL failure updates the security provider and retries once, a 401 logs out, and any
 * other error is ignored.
 */
package app.navigation.base

import android.widget.Toast
import app.util.ErrorUtils
import app.data.order.AuthStore
import com.app.tgtg.activities.SplashActivity
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import kotlinx.coroutines.launch
import javax.net.ssl.SSLException

suspend fun updateStartupData(splashActivity: SplashActivity, shouldRetry: Boolean) {
    try {

        // When startupRepository is null, each of these fetches does nothing.
        splashActivity.startupRepository?.fetchAppSettings()

        if(!AuthStore.instance.getAuthToken().isValid()) {
            return
        }

        splashActivity.startupRepository?.fetchUserData()
        splashActivity.startupRepository?.fetchUserSettings()
    } catch (t: Throwable) {
        when {
            t is SSLException && shouldRetry -> {
                // Update the security provider, then try once more
                try {
                    ProviderInstaller.installIfNeeded(splashActivity.applicationContext)
                } catch (gpre: GooglePlayServicesRepairableException) {
                    GoogleApiAvailability.getInstance().showErrorNotification(splashActivity.applicationContext, gpre.connectionStatusCode)
                } catch (gpne: GooglePlayServicesNotAvailableException) {
                    Toast.makeText(splashActivity, GoogleApiAvailability.getInstance().getErrorString(gpne.errorCode), Toast.LENGTH_LONG).show()
                }
                // The retry passes shouldRetry as false, so a second SSL failure ends with no
                // further attempt. It runs in a new coroutine on the activity's scope, even when
                // the provider update failed.
                splashActivity.launch {
                    updateStartupData(splashActivity,false)
                }
            }
            ErrorUtils.isHttpError(t, 401) -> {
                splashActivity.startupRepository?.logout(splashActivity)
            }
        }
    }
}
