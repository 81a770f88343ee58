/*
 * Rates an order passed as a Parcelable extra. On submit it reads the stars and the checkbox and
 * sends them through OrderRepository in a coroutine launched on the activity. Only a call that
 * succeeds sets the result and closes the screen; a failure leaves the user on the form.
 */
package com.app.tgtg.activities.orderview

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import app.core.common.screens.order.OrderRepository
import app.extensions.setOnClick
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import kotlinx.coroutines.launch

/**
 * Rates a collected order (extra "ORDER"): one to five stars and whether the user would buy it
 * again, saved on the server. Result 128 carries "orderId" and "overallRating" back to the order list.
 */
class RatingActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rating_view)
        val order = intent.getParcelableExtra<Order>("ORDER")
        // With no order or no id there is nothing to rate, so the screen closes with a toast
        // before any view is bound. Past this check, order is known to be non-null.
        if (order?.orderId == null) {
            Toast.makeText(this, R.string.error_no_order, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.order_rating_title)
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClick { finish() }
        findViewById<TextView>(R.id.ratingStoreName).text = order.storeName
        findViewById<Button>(R.id.ratingSubmit).setOnClick {
            // RatingBar.rating is a float and toInt truncates, so 3.5 stars are sent as 3. The
            // same truncated value goes back in "overallRating".
            val rating = findViewById<RatingBar>(R.id.ratingBar).rating.toInt()
            val wouldBuyAgain = findViewById<CheckBox>(R.id.ratingBuyAgain).isChecked
            launch {
                try {
                    OrderRepository(applicationContext).rate(order.orderId!!, rating, wouldBuyAgain)
                    // The result is set before finish so the caller receives it. The id and the
                    // rating let the list update that one order without reloading.
                    setResult(128, Intent().putExtra("orderId", order.orderId).putExtra("overallRating", rating))
                    finish()
                } catch (e: Exception) {
                    // No result is set and the screen stays open with the choices in place, so the
                    // user can submit again.
                    Toast.makeText(this@RatingActivity, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
