package app.main.mvp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.app.tgtg.R
import kotlinx.android.synthetic.main.alert_banner.view.*

/**
 * The banner above the bottom bar: an order's pickup countdown or an active voucher.
 */
class AlertBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.alert_banner, this)
    }

    fun setSubtext(text: String) {
        tvBannerSubtext.text = text
        tvBannerSubtext.visibility = View.VISIBLE
    }

    /** Several orders show as a stack of banners. */
    fun setMultiple(multiple: Boolean) {
        bannerStack.visibility = if (multiple) View.VISIBLE else View.GONE
    }

    fun setSecondaryText(show: Boolean, text: String?) {
        tvBannerSecondary.text = text
        tvBannerSecondary.visibility = if (show && text != null) View.VISIBLE else View.GONE
    }
}
