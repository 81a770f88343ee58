/*
 * Sends any click to the payment detail activity's back handling.
 */
package app.payment.detail.adapter

import android.view.View
import com.app.tgtg.activities.tabmorestuff.paymentdetail.PaymentDetailActivity

class BackButtonClickListener(private val activity: PaymentDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        this.activity.onBackPressed()
    }
}
