/*
 * Shows one store's name, branch, cover image, logo and distance, filled in whenever item is
 * assigned. The layout is inflated in init, so the setter's lookups find their views only after
 * construction. Each field either shows its value or has its view hidden or cleared.
 */
package app.discover.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.AppUtils
import app.util.PriceFormatter
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.StoreInformation

class SupermarketItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {

    var item: StoreInformation? = null
        set(value) {
            field = value

            // Assigning null throws here, after the backing field has already been set.
            val storeInfo = value as StoreInformation
            if (AppUtils.isEmpty(storeInfo.storeName)) {
                findViewById<TextView>(R.id.storeName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.storeName).text = storeInfo.storeName
                findViewById<TextView>(R.id.storeName).visibility = View.VISIBLE
            }

            if (AppUtils.isEmpty(storeInfo.branch)) {
                findViewById<TextView>(R.id.branchName).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.branchName).text = storeInfo.branch
                findViewById<TextView>(R.id.branchName).visibility = View.VISIBLE
            }

            if (AppUtils.isEmpty(storeInfo.coverImage.currentUrl)) {
                // Clearing to transparent keeps a reused view from showing the previous store's
                // cover, and the logo below follows the same rule.
                findViewById<ImageView>(R.id.storeCoverImage).setImageResource(android.R.color.transparent)
            } else {
                AppUtils.loadCoverImage(
                    context as Activity,
                    storeInfo.coverImage.currentUrl,
                    findViewById<ImageView>(R.id.storeCoverImage)
                )
            }

            if (AppUtils.isEmpty(storeInfo.logoPicture.currentUrl)) {
                findViewById<ImageView>(R.id.ivStoreLogo).setImageResource(android.R.color.transparent)
            } else {
                AppUtils.loadLogoImage(
                    context as Activity,
                    storeInfo.logoPicture.currentUrl,
                    findViewById<ImageView>(R.id.ivStoreLogo)
                )
            }

            findViewById<TextView>(R.id.distance).text = PriceFormatter.formatDistance(storeInfo.distance)

            // The container is looked up as optional and skipped if absent. A null branch reads as
            // empty, so a store named Corner Shop with no branch gets "Corner Shop... ... "
            // followed by the formatted distance and "... ".
            findViewById<CardView?>(R.id.clContainer)?.let { cardView ->
                cardView.contentDescription = "${storeInfo.storeName}... " +
                        "${storeInfo.branch ?: ""}... " +
                        "${PriceFormatter.formatDistance(storeInfo.distance)}... "
            }
        }

    init {
        inflate(getContext(), R.layout.discover_supermarket_view, this)
    }
}
