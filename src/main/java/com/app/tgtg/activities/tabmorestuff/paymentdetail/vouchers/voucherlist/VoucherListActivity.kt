/*
 * Shows the user's vouchers split into two lists, one for active vouchers and one for all others,
 * with a header for each list that is hidden when its list is empty. onCreate binds the views and
 * adapters and then starts a coroutine that first calls loadVoucherList and then collects the view
 * model's vouchers flow. Each array the flow emits goes through updateVouchers, which rebuilds
 * both adapters from scratch. Tapping an item in either list, the add-voucher row or the back
 * button is handled by separate listener objects that are given this activity.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherlist

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.navigation.base.BaseMarginActivity
import app.voucherlist.ui.BackClickListener
import app.voucherlist.ui.NavigationClickHandler
import app.voucherlist.ui.OpenVoucherDetailAction
import app.voucherlist.ui.VoucherItem
import app.voucherlist.ui.VoucherListViewModel
import app.voucherlist.ui.loadVoucherList
import app.util.ErrorUtils
import app.main.core.listener.ItemClickListener
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.Voucher
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.util.NoScrollLayoutManager
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class VoucherListActivity : BaseMarginActivity() {
    /**
     * Scoped to this activity by viewModels(), so the instance and its vouchers flow outlive
     * configuration changes.
     */
    val viewModel: VoucherListViewModel by viewModels()

    private val activeAdapter = FastItemAdapter<VoucherItem>()
    private val inactiveAdapter = FastItemAdapter<VoucherItem>()

    /**
     * The slide animation is set after super so that it applies to this activity's closing
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.voucher_list_view)

        findViewById<TextView>(R.id.tvToolbarTitle).setText(R.string.voucher_list_title)

        findViewById<RecyclerView>(R.id.rvActiveVouchers).adapter = activeAdapter
        findViewById<RecyclerView>(R.id.rvInactiveVouchers).adapter = inactiveAdapter

        findViewById<RecyclerView>(R.id.rvActiveVouchers).layoutManager =
            NoScrollLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvInactiveVouchers).layoutManager =
            NoScrollLayoutManager(this)

        findViewById<TextView>(R.id.tvAddVoucherLabel).setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(this, R.drawable.ic_add_circle_24dp),
            null,
            null,
            null
        )

        // loadVoucherList runs before collection starts. Each emitted array is handed to
        // updateVouchers in its own Main-dispatched coroutine.
        launch(Dispatchers.Main) {
            loadVoucherList(this@VoucherListActivity)
            viewModel.vouchers.collect {
                launch(Dispatchers.Main) {
                    updateVouchers(it)
                }
            }
        }

        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener(BackClickListener(this))

        ErrorUtils.setClickAction(
            findViewById<ConstraintLayout>(R.id.clAddVoucher),
            NavigationClickHandler(this)
        )

        // One listener instance serves both adapters, so a tap in either list opens the voucher
        // detail the same way.
        with(ItemClickListener<VoucherItem>(OpenVoucherDetailAction(this))) {
            activeAdapter.onClickListener = this
            inactiveAdapter.onClickListener = this
        }

        val appbar = findViewById<View>(R.id.toolbar)
        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        applyMarginsToViews(appbar, scrollView)
    }

    /**
     * Rebuilds both lists on every emission rather than diffing. For example, three vouchers with
     * two ACTIVE give two active items and one inactive item, and both headers show. An empty
     * array clears both lists and hides both headers.
     */
    fun updateVouchers(vouchers: Array<Voucher>) {
        val activeVouchers: MutableList<VoucherItem> = mutableListOf()
        val inactiveVouchers: MutableList<VoucherItem> = mutableListOf()
        vouchers.forEach {
            // Any state other than ACTIVE lands in the inactive list.
            if (it.state == VoucherState.ACTIVE) {
                activeVouchers.add(VoucherItem(it))
            } else {
                inactiveVouchers.add(VoucherItem(it))
            }
        }
        // Both adapters are cleared first, so vouchers from an earlier emission never stay behind
        // next to the new ones.
        activeAdapter.itemAdapter.clear()
        inactiveAdapter.itemAdapter.clear()
        activeAdapter.itemAdapter.add(activeVouchers)
        inactiveAdapter.itemAdapter.add(inactiveVouchers)
        activeAdapter.notifyDataSetChanged()
        inactiveAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tvActiveVouchers).visibility =
            if (activeVouchers.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvInactiveVouchers).visibility =
            if (inactiveVouchers.isEmpty()) View.GONE else View.VISIBLE
    }
}
