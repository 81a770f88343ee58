/*
 * Hosts the item detail screen. onCreate reads the item id, the parcelled item, the entry screen,
 * the deeplink id and the bucket id from the launching intent. It passes them, with a new
 * ItemView, ItemViewModel and ItemViewTracker, to ItemViewPresenter. The activity then relays
 * outside events to the checkout fragment tagged "CHECKOUT": activity results, redirect URIs and
 * delayed cancellation. presenter is lateinit and is only assigned in onCreate, so onResume and
 * onPurchaseFlowClosed depend on onCreate having run first.
 */
package com.app.tgtg.activities.itemview

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Window
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import app.core.base.fragments.PurchaseFlow.PurchaseFlowListener
import com.app.tgtg.views.WaitingDialogFragment
import app.navigation.base.BaseMarginActivity
import app.itemview.ItemView
import app.itemview.ItemViewModel
import app.itemview.ItemViewPresenter
import app.core.base.screens.itemview.ItemViewTracker
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.item.response.Item

class ItemViewActivity : BaseMarginActivity(), PurchaseFlowListener, WaitingDialogFragment.Listener {

    lateinit var presenter: ItemViewPresenter
    lateinit var model: ItemViewModel

    /**
     * When the purchase flow closes, tracking on the presenter's view stops. The closePurchaseFlow
     * flag is not read.
     */
    override fun onPurchaseFlowClosed(closePurchaseFlow: Boolean) {
        presenter.view.stopTracking()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are left to the superclass. The fragment lookup yields
        // null when no checkout fragment is attached, and the safe call then does nothing.
        if (requestCode == 1245) {
            val checkoutFragment =
                supportFragmentManager.findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?
            checkoutFragment?.handleGooglePayResult(resultCode, data)
        }
    }

    override fun onBackPressed() {
        // As the task root, no activity of this task sits behind it. So MainActivity is started on
        // the Discover destination with no action, filter or token, and finishAffinity closes this
        // task's activities.
        if (isTaskRoot) {
            val launchIntent =
                Intent(this, MainActivity::class.java).putExtra("DESTINATION", Destination.DISCOVER)
                    .putExtra("ACTION", NavigationAction.NONE).putExtra("FILTER", null as Parcelable?)
                    .putExtra("TOKEN", null as String?)

            startActivity(launchIntent)

            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)

            finishAffinity()
        } else {
            // Otherwise normal back handling applies, using the left-to-right slide.
            super.onBackPressed()
            overridePendingTransition(
                R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right
            )
        }
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val itemId = intent.getStringExtra("item_id")
        val item = intent.getParcelableExtra<Item>("item")
        val fromScreen = intent.getStringExtra("enter_from")
        val deeplinkId = intent.getStringExtra("deeplink_id")
        val bucketId = intent.getStringExtra("bucketId")

        this.model = ItemViewModel(this, isTaskRoot)
        val tracker = ItemViewTracker(this, fromScreen)

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = ItemView(this)
        setContentView(view)

        // Any of the intent extras may be null; they are passed on unchanged.
        this.presenter = ItemViewPresenter(
            view,
            model,
            this,
            item,
            tracker,
            itemId,
            fromScreen,
            deeplinkId,
            bucketId
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val uri = intent?.data
        if (uri != null && uri.toString().startsWith("adyencheckout://")) {
            val checkoutFragment =
                supportFragmentManager.findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?
            checkoutFragment?.hideLoading()
            checkoutFragment?.redirectComponent?.handleRedirectResponse(uri)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen reloads on resume only when the presenter has set shouldRefresh.
        if (presenter.shouldRefresh) presenter.refresh()
    }

    override fun onCancelCheckout() {
        // The cancel runs 500 ms later on the current thread's looper. The fragment is looked up
        // at that moment, so if it is gone by then nothing happens.
        Handler().postDelayed({
            val checkoutFragment =
                supportFragmentManager.findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?
            checkoutFragment?.cancelOrder(true, "Cancel_Button_Item_View")
        }, 500)
    }
}
