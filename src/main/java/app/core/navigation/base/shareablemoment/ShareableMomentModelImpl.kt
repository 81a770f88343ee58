package app.core.navigation.base.shareablemoment

import android.app.Activity
import app.core.navigation.analytics.logging.TextSharer
import com.app.tgtg.R

// Shares the saved-meals picture's link with a line about it.
class ShareableMomentModelImpl(private val activity: Activity, private val logger: TextSharer) : ShareableMomentModel {
    override fun share(imageUrl: String) {
        logger.share("Shareable_Moment", activity.getString(R.string.shareable_moment_share_text, imageUrl))
    }
}
