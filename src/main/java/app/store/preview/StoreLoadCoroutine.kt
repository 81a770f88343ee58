/*
 * Loads a store for StoreViewActivity and applies it to the screen, or leaves the screen on
 * failure. The network fetch runs on Dispatchers.IO through StoreFetchCoroutine. The result then
 * goes to the view model, title and store information on the activity, before the loading state is
 * cleared and the screen is tracked. Any Throwable along the way, including coroutine
 * cancellation, leads to an optional toast and navigation away.
 */
package app.store.preview

import android.widget.Toast
import app.navigation.Navigator
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.StoreRepository
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoreLoadCoroutine(
    private val activity: StoreViewActivity,
    private val storeId: String,
    private val storeName: String,
    private val silent: Boolean
) {

    suspend operator fun invoke() {
        try {
            /* Get store from api */
            val viewModel = activity.viewModel
            val latLng = StoreRepository.getInstance(activity).getLatLng()
            val response = withContext(Dispatchers.IO) {
                StoreFetchCoroutine(storeId, latLng).invoke()
            }

            viewModel.storeInformation = response

            /* Store title */
            activity.storeTitle = activity.makeStoreTitleActionBar(response, storeName)

            /* Store information */
            activity.setStoreInformation(response)

            // These steps run only after the view model and activity were updated, so any earlier
            // failure leaves canceller, loading and tracking untouched.
            activity.canceller?.cancel()

            activity.loading = false

            AnalyticsTracker.track(AnalyticsEvent.SCREEN_STORE)
        } catch (error: Throwable) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // silent suppresses only the toast; the screen is still left.
                if (!silent) {
                    Toast.makeText(activity, activity.getString(R.string.generic_err_undefined_error), Toast.LENGTH_SHORT)
                        .show()
                }

                // Navigate to Home if there are no pending activities to finish otherwise finish current activity.
                if (activity.isTaskRoot) {
                    Navigator.openHome(activity)
                } else {
                    activity.finish()
                }
            }
        }
    }
}
