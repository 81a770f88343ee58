/*
 * Inflates the how-it-works card and gives both click targets to HowItWorksCardClickLambda, told
 * apart by its first argument. The row and the removal callback arrive afterwards through the two
 * setters and are only stored in public fields.
 */
package app.base.core.ui.discover.cards

import android.content.Context
import android.view.View
import app.discover.model.rows.DiscoverRow
import app.discover.presenter.DiscoverCardView
import com.app.tgtg.R
import unnamed.HowItWorksCardClickLambda

/**
 * The how-it-works card: the card opens the explainer (IxneLorActivity), its button dismisses it
 * (HowItWorksCardClickLambda 0 and 1).
 */
class HowItWorksCardView(context: Context) : DiscoverCardView(context) {
    var card: DiscoverRow? = null
    /**
     * Stays null until setSelfRemovalRunnable is called.
     */
    var dismissAction: Runnable? = null

    init {
        inflate(context, R.layout.discover_how_does_it_work, this)
        setOnClickListener(HowItWorksCardClickLambda(0, this))
        findViewById<View>(R.id.cardDismiss).setOnClickListener(HowItWorksCardClickLambda(1, this))
    }

    fun setSelfRemovalRunnable(runnable: Runnable) {
        dismissAction = runnable
    }

    override fun setDiscoverRow(row: DiscoverRow) {
        // Only stored here; nothing in this class reads it.
        card = row
    }
}
