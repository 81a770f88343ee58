/*
 * One handler type serves several buttons of the voucher detail screen. Each instance holds a
 * variant number and a target, and invoke casts the target to VoucherDetailActivity and branches
 * on the variant. Variant 1 builds a new popup on each click from the activity's voucher and
 * filtered stores, so it always shows their current values.
 */
package unnamed

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.data.order.AuthStore
import app.navigation.Navigator
import app.voucher.detail.DismissPopupClickListener
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.FilterType

/**
 * The clicks of VoucherDetailActivity, chosen by variant: 0 back, 1 the stores the voucher is
 * limited to (or excluded from) in a popup, 2 the terms page, 3 use it: the home screen.
 */
class DetailClickConsumer(private val variant: Int, private val target: Any) : (View) -> Unit {
    override fun invoke(view: View) {
        // The cast throws ClassCastException for any other target, so every instance must be built
        // with the detail activity.
        val activity = target as VoucherDetailActivity
        // A variant number outside 0 to 3 matches no branch and the click does nothing.
        when (variant) {
            0 -> activity.onBackPressed()
            1 -> {
                val content = LayoutInflater.from(activity).inflate(R.layout.voucher_stores_popup, null)
                // A null voucher, or a filter type other than the two lists, falls to the
                // all-stores heading.
                val heading = when (activity.voucher?.filterType) {
                    FilterType.WHITELIST -> R.string.voucher_details_stores_whitelist
                    FilterType.BLACKLIST -> R.string.voucher_details_stores_blacklist
                    else -> R.string.voucher_details_stores_all
                }
                // Each store becomes its name and branch joined by a space, with a null part left
                // out: name "Bakery" with a null branch gives "Bakery". A null store list gives
                // only the heading.
                val stores = activity.filteredStores.orEmpty().map { listOfNotNull(it.storeName, it.branch).joinToString(" ") }
                content.findViewById<TextView>(R.id.tvStores).text = (listOf(activity.getString(heading)) + stores).joinToString("\n")
                val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                content.findViewById<View>(R.id.btnClose).setOnClickListener(DismissPopupClickListener(popup))
                // Centred on the root view of the clicked button, so it sits over the whole
                // window.
                popup.showAtLocation(view.rootView, Gravity.CENTER, 0, 0)
            }
            2 -> Navigator.openWebView(activity, "termsAndConditions", AuthStore.instance.settings.termsUrl,
                R.string.webview_terms_and_condition_title)
            3 -> Navigator.openHome(activity)
        }
    }
}
