/*
 * Sets up the More tab's rows once its layout is inflated. Most rows start another activity or
 * open a page through Navigator, and the terms and privacy rows read their URL from the app
 * settings at tap time. For business users it also shows a toggle whose label names the mode the
 * user can switch to; a tap on it shows a loading overlay and runs BusinessModeRunnable twice.
 */
package com.app.tgtg.activities.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.data.order.AppPreferences
import app.data.order.AuthStore
import app.extensions.setOnClick
import app.navigation.Navigator
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import com.app.tgtg.activities.tabmorestuff.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity
import com.app.tgtg.views.LoadingOverlay
import kotlinx.android.synthetic.main.fragment_more.*
import unnamed.BusinessModeRunnable

/**
 * The More tab: orders, vouchers, the terms and privacy pages, the help centre and contact us, and for business users the switch between
 * the business and the consumer tabs.
 */
class MoreFragment : BaseFragment() {

    /**
     * Exposed as a plain field; each toggle tap replaces it with a new overlay.
     */
    @JvmField
    var canceller: LoadingOverlay? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    /**
     * The synthetic view properties resolve against the fragment's view, so they are only used
     * here, after onCreateView has returned it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        moreOrders.setOnClick { startActivity(Intent(requireContext(), OrderListView::class.java)) }
        moreProfile.setOnClick { startActivity(Intent(requireActivity(), ProfileActivity::class.java)) }
        morePaymentMethods.setOnClick { startActivity(Intent(requireContext(), PaymentDetailActivity::class.java)) }
        moreAddVoucher.setOnClick { Navigator.openAddVoucher(requireActivity()) }
        moreTerms.setOnClick {
            Navigator.openWebView(requireActivity(), "terms", AuthStore.instance.getAppSettings().termsUrl, R.string.more_terms)
        }
        morePrivacy.setOnClick {
            Navigator.openWebView(requireActivity(), "privacy", AuthStore.instance.getAppSettings().privacyUrl, R.string.more_privacy)
        }
        val isBusiness = AuthStore.instance.getUserSettings().isBusiness
        moreBusinessMode.visibility = if (isBusiness) View.VISIBLE else View.GONE
        // A missing "isBusinessMode" preference falls back to isBusiness: a business user with
        // nothing saved gets the consumer-mode label.
        applyBusinessMode(AppPreferences.settings.getBoolean("isBusinessMode", isBusiness))
        // The switch runs behind the loader, which goes once the tabs have changed.
        moreBusinessMode.setOnClick {
            canceller = LoadingOverlay(requireContext())
            canceller!!.show(view)
            // Step 0 runs at once; step 1 is posted to the view's queue and runs on the main
            // thread after this click handler returns.
            BusinessModeRunnable(0, this).run()
            view.post(BusinessModeRunnable(1, this))
        }
        moreHelp.setOnClick { startActivity(Intent(requireContext(), ChooseTopicActivity::class.java)) }
        moreContactUs.setOnClick { startActivity(Intent(requireContext(), ContactUsActivity::class.java)) }
    }

    fun applyBusinessMode(businessMode: Boolean) {
        // true shows the consumer-mode label, false the business-mode one.
        moreBusinessMode.setText(if (businessMode) R.string.more_consumer_mode else R.string.more_business_mode)
    }

    companion object {
        const val requestCode = 222
    }
}
