/*
 * Shows a donation item passed in the launching intent, lets the user pay for it through an
 * embedded checkout fragment, and slides a bottom bar into view after the first layout. onCreate
 * copies the "donation" extra into the view model, fills the logo, title and description, and
 * wires the donate button to show the checkout fragment under the tag "CHECKOUT".
 * onActivityResult, onNewIntent and onCancel use that tag to find the same fragment again, to
 * forward a payment result, a redirect URI or a cancellation. Each of them does nothing when the
 * fragment is no longer attached.
 */
package com.app.tgtg.activities.donations

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.navigation.base.BaseMarginActivity
import app.navigation.base.donation.DonationViewModel
import app.extensions.applyBottomMargin
import app.extensions.applyMargins
import app.extensions.setOnClick as setOnClickAction
import com.app.tgtg.views.WaitingDialogFragment
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.navigation.util.AnimationListenerAdapter
import app.util.AppUtils.loadImage
import com.app.tgtg.R
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.item.response.Item

class DonationActivity: BaseMarginActivity(), WaitingDialogFragment.Listener {

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes; the donate
     * click handler reads the donation from here when it is tapped.
     */
    private val viewModel: DonationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.donation_view)

        // Without the extra the screen has nothing to show, so it reports an error and closes; no
        // views or listeners are wired in this branch.
        if (!intent.hasExtra("donation"))
        {
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
            finishAfterTransition()
        }
        else
        {
            // Restore the donation data.
            viewModel.donation = intent.getParcelableExtra<Item>("donation")!!

            val backButton = findViewById<ImageButton>(R.id.ibBack)
            backButton.setOnClickAction { onBackPressed() }

            val donateButton = findViewById<Button>(R.id.btnPositive)
            donateButton.setOnClickAction {
                EmbeddedCheckoutFragment.newInstance(
                    viewModel.donation,
                    "donation",
                    "adyencheckout://com.app.tgtg.donation",
                    true
                ).show(supportFragmentManager, "CHECKOUT")
            }

            // Set the views values.
            loadImage(
                this,
                viewModel.donation.information.logoPicture.currentUrl,
                findViewById<ImageView>(R.id.donationLogo)
            )

            // Throws if the store has no name and branch; the description below behaves the same
            // way when it is null.
            findViewById<TextView>(R.id.donationTitle).text =
                    viewModel.donation.store.storeNameAndBranch!!

            findViewById<TextView>(R.id.localDescription).text =
                    viewModel.donation.information.description!!

            val bottomNav = findViewById<LinearLayout>(R.id.bottomNav)

            // Waits for layout so that bottomNav.height is measured; before layout it would be 0
            // and the slide would start with no offset.
            bottomNav.viewTreeObserver.addOnGlobalLayoutListener(
                BottomNavLayoutListener(
                    view = bottomNav,
                    activity = this)
            )

            // Assign the system margins.
            getMargins().subscribe { margins ->
                findViewById<LinearLayout>(R.id.ibBackContainer)
                        .applyMargins(top = margins.topDelta)

                // The top inset shifts the back button and the title down. The bottom inset lifts
                // the donate button.
                findViewById<TextView>(R.id.titleEnd)
                        .applyMargins(top = margins.topDelta)

                findViewById<Button>(R.id.btnPositive)
                        .applyBottomMargin(margins.bottomDelta)
            }.let { addDisposable(it) }

            // Track the screen view.
            AnalyticsTracker.track(AnalyticsEvent.SCREEN_DONATION)
        }
    }

    /**
     * Only a result whose request code is 1245 is forwarded to the checkout fragment; every other
     * result reaches only the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the Google Pay result to the checkout fragment.
        if (requestCode == 1245) {

            val checkoutFragment = supportFragmentManager
                    .findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?

            checkoutFragment?.handleGooglePayResult(resultCode, data)
        }
    }

    override fun onBackPressed()
    {
        // The transition is set after super so that it replaces the default exit animation.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)

        // Only handle intents that carry data.
        val intentData = intent?.data

        if (intentData != null) {

            val intentString = intentData.toString()

            // Only redirects with the scheme registered by the checkout are passed on; other data
            // URIs are ignored.
            if (intentString.startsWith("adyencheckout://")) {

                // Get the Checkout fragment.
                val checkoutFragment = supportFragmentManager
                        .findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?

                // The checkout fragment may already be closed, so it can be null.

                // Only if I found it, force hide the Waiting dialog.
                checkoutFragment?.hideLoading()

                // Both calls are null-safe, so a redirect that arrives after the fragment is gone,
                // or before it has a redirect component, is dropped.
                val redirectComponent = checkoutFragment?.redirectComponent

                // If possible, its ready to handle the Intent.
                redirectComponent?.handleRedirectResponse(intentData)
            }
        }
    }

    /**
     * Called by the waiting dialog. The fragment lookup runs 500 ms later on this thread's looper,
     * so if the fragment is removed within that time, no order is cancelled.
     */
    override fun onCancel() {

        // Cancel the order after a short delay.
        Handler().postDelayed(

                // Target.
                {
                    // Get the checkout fragment and cancel the order.
                    val checkoutFragment = supportFragmentManager
                            .findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?

                    checkoutFragment?.cancelOrder(true, "Cancel_Button_Donation")

                },

                // Delay.
                500

        )
    }

    // *********************************************************************************************
    // region BottomNav Animation
    // *********************************************************************************************

    private class BottomNavLayoutListener(
            private val view: View,
            private val activity: DonationActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Global layout fires on every layout pass, so removing the listener first keeps the
         * animation from being built and started more than once. With a measured height of 100 px,
         * the bar starts 150 px below its resting place and slides up to 0 over 500 ms. The
         * content container appears when the slide starts, and the shadow appears only when it
         * ends.
         */
        override fun onGlobalLayout() {

            // First, delete the Observer listener.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val bottomNav = activity.findViewById<LinearLayout>(R.id.bottomNav)

            // The factor of 1.5 places the bar fully out of sight at the start, even with margins
            // below it.
            val height = bottomNav.height * 1.5

            val animation = TranslateAnimation(
                    /* fromXDelta =*/   0f,
                    /* toXDelta =*/     0f,
                    /* fromYDelta =*/   height.toFloat(),
                    /* toYDelta =*/     0f
            )

            animation.duration = 500

            animation.setAnimationListener(
                    AnimationListenerAdapter(

                            // Start.
                            {
                                activity
                                        .findViewById<LinearLayout>(R.id.bottomNavLayout).visibility =
                                            View.VISIBLE
                            },

                            // End.
                            {
                                activity
                                        .findViewById<ImageView>(R.id.bottomNavShadow)
                                            .visibility = View.VISIBLE
                            })
            )

            // I need to wait a bit here.
            Handler().postDelayed(StartAnimationRunnable(animation, this), 500)
        }

        /**
         * Holds the listener only to reach its activity. Because of the 500 ms post, the slide
         * begins half a second after the first layout and ends one second after it.
         */
        private class StartAnimationRunnable(
                private val animation: TranslateAnimation,
                private val listener: BottomNavLayoutListener
        ) : Runnable {

            override fun run() {

                // Looks the bar up again through the activity instead of using the stored view;
                // both refer to R.id.bottomNav.
                listener.activity
                        .findViewById<LinearLayout>(R.id.bottomNav)
                        .startAnimation(animation)
            }
        }
    }

    // endregion
}
