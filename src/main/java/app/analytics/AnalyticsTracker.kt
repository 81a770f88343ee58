package app.analytics

import android.content.Context
import android.util.Log

/**
 * Records analytics events. Events are only written to the local log; callers that need an
 * analytics SDK call it themselves, using context.
 */
object AnalyticsTracker {
    /** Java callers read the tracker as a static field. */
    @JvmField
    val instance: AnalyticsTracker = this

    /** Application context, set at start-up. */
    @JvmField
    var context: Context? = null

    fun track(event: AnalyticsEvent) = log(event, emptyMap())

    fun track(event: AnalyticsEvent, properties: Map<String, Any?>) = log(event, properties)

    fun track(event: AnalyticsEvent, key: String, value: Any?) = log(event, mapOf(key to value))

    fun trackEvent(event: AnalyticsEvent) = track(event)

    fun trackEvent(event: AnalyticsEvent, key: String, value: Any?) = track(event, key, value)

    fun trackEvent(event: AnalyticsEvent, properties: Map<String, Any?>) = track(event, properties)

    fun trackEventWithProperty(event: AnalyticsEvent, key: String, value: Any?) = track(event, key, value)

    fun trackEventWithProperties(event: AnalyticsEvent, properties: Map<String, Any?>) = track(event, properties)

    fun trackAction(event: AnalyticsEvent, key: String, value: Any?) = track(event, key, value)

    fun logEvent(event: AnalyticsEvent, key: String, value: Any?) = track(event, key, value)

    fun trackScreen(event: AnalyticsEvent) = track(event)

    fun trackScreen(event: AnalyticsEvent, properties: Map<String, Any?>) = track(event, properties)

    fun logScreen(event: AnalyticsEvent) = track(event)

    fun trackScreenNameEvent(event: AnalyticsEvent) = track(event)

    fun report(event: AnalyticsEvent) = track(event)

    fun report(event: AnalyticsEvent, properties: Map<String, Any?>) = track(event, properties)

    private fun log(event: AnalyticsEvent, properties: Map<String, Any?>) {
        Log.d("AnalyticsTracker", event.name + " " + properties)
    }
}
