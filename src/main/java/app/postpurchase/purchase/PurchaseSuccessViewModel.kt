/*
 * Holds post-purchase sharing state: media name and URL, an intent builder, observable completion,
 * share-intent, story and feed states, and a Facebook callback manager. The share actions read
 * sharer from here and write their results to shareIntent.
 */
package app.postpurchase.purchase

import android.content.Intent
import androidx.lifecycle.ViewModel
import app.navigation.livedata.MutableState
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.navigation.services.sharing.ShareIntentBuilder
import com.facebook.CallbackManager

class PurchaseSuccessViewModel : ViewModel() {
    var mediaName: String? = null
    var mediaUrl: String? = null
    var sharer: ShareIntentBuilder? = null
    /**
     * Starts with a single entry, "Nothing".
     */
    var mediaTypes = arrayListOf("Nothing")
    val completed = MutableState<Boolean>()
    val shareIntent = MutableState<Intent>()
    @JvmField
    val storyEvent = MutableState<Boolean>()
    @JvmField
    val feedEvent = MutableState<Boolean>()
    var callbackManager: CallbackManager? = null

    // Reports a started post-purchase share to analytics.
    fun trackShare(item: String?) {
        // A null item is still put in the map, as a null Media value.
        val shareProps: HashMap<String, String?> = HashMap<String, String?>()
        shareProps["Type"] = "Post_Purchase"
        shareProps["Media"] = item
        AnalyticsTracker.track(
            AnalyticsEvent.CORE_SHARING_INITIATED,
            shareProps
        )
    }
}
