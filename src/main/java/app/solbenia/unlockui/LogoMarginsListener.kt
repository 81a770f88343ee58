package app.solbenia.unlockui

import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.profile.solbenia.unlock.UnlockHiddenStoreActivity

import io.reactivex.functions.Consumer

import app.navigation.base.BaseMarginActivity as WindowInsetsHelper
import app.util.AppUtils as ViewUtils

/**
 * Sets the logo's top margin to the top window inset so the logo sits below it.
 */
internal class LogoMarginsListener(private val activity: UnlockHiddenStoreActivity) : Consumer<WindowInsetsHelper.Margins> {
    override fun accept(margins: WindowInsetsHelper.Margins) {
        margins.apply {
            ViewUtils.setTopMargin(activity.findViewById<LottieAnimationView>(R.id.logo), top)
        }
    }
}
