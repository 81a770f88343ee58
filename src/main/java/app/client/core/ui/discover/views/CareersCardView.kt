/*
 * Shows the careers card in the discover list. Its open and dismiss buttons pass their clicks to
 * CareersCardDismissFunction with action index 0 or 1, and setDiscoverRow stores the row as the
 * card.
 */
package app.client.core.ui.discover.views

import android.content.Context
import android.view.View
import app.client.core.ui.discover.cards.data.DiscoverCard
import app.discover.model.rows.DiscoverRow
import app.discover.presenter.DiscoverCardView
import com.app.tgtg.R
import unnamed.CareersCardDismissFunction

// The careers card: open the careers page (0) or dismiss the card (1).
class CareersCardView(context: Context, @JvmField val onDismiss: (DiscoverRow) -> Unit) : DiscoverCardView(context) {
    @JvmField
    var card: DiscoverCard? = null

    init {
        inflate(context, R.layout.discover_careers, this)
        findViewById<View>(R.id.cardOpen).setOnClickListener(CareersCardDismissFunction(0, this))
        findViewById<View>(R.id.cardDismiss).setOnClickListener(CareersCardDismissFunction(1, this))
    }

    override fun setDiscoverRow(row: DiscoverRow) {
        // Throws ClassCastException if the row is not a DiscoverCard.
        card = row as DiscoverCard
    }
}
