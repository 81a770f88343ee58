/*
 * Inflates the trivia card and wires two clicks. The dismiss button saves a flag in the user
 * settings, logs the dismissal, then runs the removal callback. A tap elsewhere on the card starts
 * TriviaActivity.
 */
package app.base.core.ui.discover.cards

import android.content.Context
import android.content.Intent
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.discover.model.rows.DiscoverRow
import app.discover.presenter.DiscoverCardView
import com.app.tgtg.R
import com.app.tgtg.activities.trivia.TriviaActivity

/**
 * The trivia card. Dismissing it hides it for this user ("<userId>_triviaCardDismissed") and
 * removes it from the carousel.
 */
class TriviaCardView(context: Context) : DiscoverCardView(context) {
    var card: DiscoverRow? = null
    private var selfRemoval: Runnable? = null

    init {
        inflate(context, R.layout.discover_trivia, this)
        findViewById<View>(R.id.cardDismiss).setOnClickListener {
            // The key starts with the current user's id, so each account on the device gets its
            // own flag.
            AppPreferences.usersettings.edit().putBoolean("${AuthStore.instance.currentUser().userId}_triviaCardDismissed", true).apply()
            AnalyticsTracker.trackEvent(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "Trivia")
            // Uses a safe call. If setSelfRemovalRunnable was never called, the flag is still
            // saved and the event logged, but the card stays in place.
            selfRemoval?.run()
        }
        // Tapping the card opens the question.
        setOnClickListener { context.startActivity(Intent(context, TriviaActivity::class.java)) }
    }

    fun setSelfRemovalRunnable(runnable: Runnable) {
        selfRemoval = runnable
    }

    override fun setDiscoverRow(row: DiscoverRow) {
        // Only stored; nothing in this class reads it.
        card = row
    }
}
