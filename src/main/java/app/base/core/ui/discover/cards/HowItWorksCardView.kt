package app.base.core.ui.discover.cards

import android.content.Context
import app.discover.model.rows.DiscoverRow
import app.discover.presenter.DiscoverCardView
import com.app.tgtg.R

/**
 * The how-it-works card. Its buttons take HowItWorksCardClickLambda (open 0, dismiss 1), which
 * joins the build with the explainer screen (IxneLorActivity); until then the feed leaves this card out.
 */
class HowItWorksCardView(context: Context) : DiscoverCardView(context) {
    var bucket: DiscoverRow? = null
    var dismissAction: Runnable? = null

    init {
        inflate(context, R.layout.discover_how_does_it_work, this)
    }

    fun setSelfRemovalRunnable(runnable: Runnable) {
        dismissAction = runnable
    }

    override fun setDiscoverRow(row: DiscoverRow) {
        bucket = row
    }
}
