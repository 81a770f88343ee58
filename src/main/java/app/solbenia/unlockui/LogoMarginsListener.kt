/*
 * Applies only the top value of incoming margins to the logo through AppUtils.setTopMargin, and
 * leaves its other sides as they are.
 */
package app.solbenia.unlockui

import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity

import io.reactivex.functions.Consumer

import app.navigation.base.BaseMarginActivity
import app.util.AppUtils

internal class LogoMarginsListener(private val activity: UnlockHiddenStoreActivity) : Consumer<BaseMarginActivity.Margins> {
    override fun accept(margins: BaseMarginActivity.Margins) {
        margins.apply {
            AppUtils.setTopMargin(activity.findViewById<LottieAnimationView>(R.id.logo), top)
        }
    }
}
