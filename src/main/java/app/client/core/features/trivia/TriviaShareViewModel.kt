/*
 * Holds the trivia share state: the text to share, a flag that blocks a second share while one is
 * running, and the share intent. ShareTriviaPostTask and ShareTriviaStoryTask build that intent
 * with sendIntent and post it on the main thread.
 */
package app.client.core.features.trivia

import android.content.Intent
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.navigation.livedata.MutableState

class TriviaShareViewModel : ViewModel() {
    var shareText: String? = null
    @JvmField
    val sharingInProgress = MutableState<Boolean>()
    val shareIntent = MutableState<Intent>()

    // One share at a time.
    fun canShare(): Boolean = sharingInProgress.value != true

    fun trackShare(media: String?) {
        AnalyticsTracker.track(AnalyticsEvent.CORE_SHARING_INITIATED, hashMapOf("Type" to "Trivia", "Media" to media))
    }

    // The plain-text share both tasks hand to the chooser.
    fun sendIntent(text: String?): Intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
}
