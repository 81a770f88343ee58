/*
 * Shows one voucher's details, taken either from a VoucherDetails parcel in the intent or from a
 * voucher id passed instead. onCreate hides the seven detail views with zero alpha and wires four
 * clickable views to one consumer type distinguished by an index. It then starts a coroutine on
 * the main dispatcher. bindVoucher fills the views from a VoucherDetails, stores it in voucher and
 * fades the views back in one after another. formatDate turns the voucher's date strings into
 * localized text, and the "show_button" and "show_toolbar" extras decide whether the use button
 * and the toolbar appear.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import app.navigation.base.BaseMarginActivity
import app.util.ErrorUtils
import app.voucher.detail.VoucherDetailViewModel
import app.voucher.detail.getStoreFiltersCoroutine
import app.voucher.detail.getVoucherDetailsCoroutine
import app.util.AppUtils
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import app.util.ItemUtils
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import app.util.PriceFormatter
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.voucher.FilteredStore
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.DetailClickConsumer

class VoucherDetailActivity : BaseMarginActivity() {
    val viewModel: VoucherDetailViewModel by viewModels()
    /**
     * Set by bindVoucher; stays null until a voucher has been bound.
     */
    var voucher: VoucherDetails? = null
    var filteredStores: Array<FilteredStore>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.voucher_detail_view)

        // The intent must carry extras; a missing bundle throws here.
        val extras = intent.extras!!
        // An absent "show_button" reads as false, which hides the use button; "show_toolbar"
        // behaves the same way.
        val showButton = extras.getBoolean("show_button")

        // Zero alpha lets bindVoucher fade these seven views in, so its list must name the same
        // views.
        findViewById<View>(R.id.ivImage).alpha = 0f
        findViewById<View>(R.id.tvVoucherTitle).alpha = 0f
        findViewById<View>(R.id.tvStatusBanner).alpha = 0f
        findViewById<View>(R.id.tvDescription).alpha = 0f
        findViewById<View>(R.id.tvMealCount).alpha = 0f
        findViewById<View>(R.id.tvMaxPrice).alpha = 0f
        findViewById<View>(R.id.tvValidDate).alpha = 0f
        findViewById<View>(R.id.btnUseVoucher).visibility =
            if (showButton) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.voucher_details_toolbar_title)
        // Each consumer gets this activity and an index from 0 to 3, one each for toolbar back,
        // additional details, terms link and the use button.
        ErrorUtils.setOnClick(
            findViewById<ImageButton>(R.id.ivToolbarBack),
            DetailClickConsumer(0, this))
        ErrorUtils.setOnClick(
            findViewById<TextView>(R.id.tvViewAdditionalDetails),
            DetailClickConsumer(1, this))
        ErrorUtils.setOnClick(
            findViewById<TextView>(R.id.tvTermsLink),
            DetailClickConsumer(2, this))
        ErrorUtils.setOnClick(
            findViewById(R.id.btnUseVoucher),
            DetailClickConsumer(3, this))

        val showToolbar = extras.getBoolean("show_toolbar")
        val voucherId = extras.getString("voucher_id")
        // Without an id the "voucher" parcel is required (a missing one throws) and is bound at
        // once, and the coroutine then gets the same details. With an id nothing is bound here, so
        // the detail views stay invisible until bindVoucher runs.
        if (voucherId == null) {
            bindVoucher(extras.getParcelable("voucher")!!)
            val details = extras.getParcelable<VoucherDetails>("voucher")!!
            launch(Dispatchers.Main) {
                getStoreFiltersCoroutine(details)
            }
        } else {
            launch(Dispatchers.Main) {
                getVoucherDetailsCoroutine(voucherId)
            }
        }

        // Without the toolbar, margins go on the root content view instead of the insets handling
        // used with the toolbar.
        if (showToolbar) {
            applyWindowInsets()
        } else {
            findViewById<View>(R.id.toolbar).visibility = View.GONE
            val content = findViewById<View>(android.R.id.content)
            applyMarginsToViews(content, content)
        }
    }


    fun bindVoucher(voucher: VoucherDetails) {
        this.voucher = voucher

        // A null logo leaves the image view as the layout defines it.
        voucher.logo?.let {
            AppUtils.loadImage(this, it, findViewById(R.id.ivImage))
        }

        findViewById<TextView>(R.id.tvVoucherTitle).text = voucher.name ?: ""
        // A PENDING state's string is a format that takes the formatted validFrom date, and other
        // states use their string as is. Every state also supplies the banner background.
        voucher.state?.let { state ->
            if (voucher.state == VoucherState.PENDING) findViewById<TextView>(R.id.tvStatusBanner).text =
                resources.getString(state.stateString, formatDate(voucher.validFrom))
            else findViewById<TextView>(R.id.tvStatusBanner).setText(state.stateString)
            findViewById<TextView>(R.id.tvStatusBanner).setBackgroundResource(state.bannerColor)
        }
        findViewById<TextView>(R.id.tvDescription).text = voucher.shortDescription ?: ""
        // itemsLeft both picks the plural form and fills in the number, so counts of 1 and 3 can
        // get different wording.
        findViewById<TextView>(R.id.tvMealCount).text =
            resources.getQuantityString(R.plurals.voucher_details_number_of_meals,
                                        voucher.itemsLeft,
                                        voucher.itemsLeft)

        // With no max price the view keeps its layout text, and it still fades in below.
        if (voucher.maxItemPrice != null) {
            findViewById<TextView>(R.id.tvMaxPrice).text =
                PriceFormatter.format(voucher.maxItemPrice, 1)
        }

        findViewById<TextView>(R.id.tvValidDate).text = formatDate(voucher.validTo)

        val views = arrayOf(findViewById<View>(R.id.ivImage),
                            findViewById(R.id.tvVoucherTitle),
                            findViewById(R.id.tvStatusBanner),
                            findViewById(R.id.tvDescription),
                            findViewById(R.id.tvMealCount),
                            findViewById(R.id.tvMaxPrice),
                            findViewById(R.id.tvValidDate))
        // The start delay is 50 ms times (index + 3): the image starts at 150 ms and the
        // valid-date view, index 6, at 450 ms, each fading over 200 ms.
        views.forEachIndexed { index, view ->
            view.animate()
                .alpha(1.0f)
                .setDuration(200)
                .setStartDelay(50L * (index + 3))
                .start()
        }
    }

    /**
     * A null date gives "", and a string that parses to 0 gives "-". Any other value is formatted
     * with date, time and year for the device's locale.
     */
    fun formatDate(date: String?): String {
        return date?.let {
            val timestamp = ItemUtils.parseTimestamp(date)
            if (timestamp != 0L) {
                DateUtils.formatDateTime(this,
                                         timestamp,
                                         DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
            } else {
                "-"
            }

        } ?: ""
    }

    override fun onBackPressed() {
        if (isTaskRoot) {
            // Nothing to go back to: open the main screen instead
            val mainIntent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", Destination.DEFAULT)
                .putExtra("ACTION", NavigationAction.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            startActivity(mainIntent)
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left)
            finish()
        } else {
            // The task has a previous screen, so normal back navigation returns to it, with the
            // slide direction reversed from the task-root branch.
            super.onBackPressed()
            overridePendingTransition(
                R.anim.slide_in_from_left_to_right,
                R.anim.slide_out_from_left_to_right)
        }
        finish()
    }
}
