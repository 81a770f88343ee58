package com.app.tgtg.activities.postpurchase.success.donation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import app.postpurchase.donation.DonationSuccessState
import com.app.tgtg.R

/**
 * After a donation: thanks the user for the donation to the store and goes on to Discover.
 */
class DonationSuccessActivity : BaseMarginActivity() {

    /** What was donated: the order's receipt and the store that receives it. */
    class Donation(val receiptId: String?, val storeName: String)

    val state: DonationSuccessState by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.donation_success_view)
        // The state keeps the texts across configuration changes; they are built once.
        if (state.donation == null) {
            val donation = Donation(intent.getStringExtra("receiptId"), intent.getStringExtra("storeName") ?: "")
            state.donation = donation
            state.title = getString(R.string.donation_success_title)
            state.message = getString(R.string.donation_success_message, donation.storeName)
        }
        findViewById<TextView>(R.id.tvSuccessTitle).text = state.title
        findViewById<TextView>(R.id.tvSuccessMessage).text = state.message
        findViewById<View>(R.id.btnPositive).setOnClickListener {
            Navigator.openHome(this)
            finish()
        }
    }
}
