package app.core.navigation.analytics.logging

import android.app.Activity
import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker

// Shares from an activity: a plain-text send through the system chooser, reported to analytics.
class TextSharer(private val activity: Activity) {
    fun share(type: String, text: String?) {
        AnalyticsTracker.track(AnalyticsEvent.CORE_SHARING_INITIATED, "Type", type)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
