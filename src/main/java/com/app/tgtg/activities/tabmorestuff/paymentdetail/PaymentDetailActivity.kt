/*
 * Shows the user's saved payment cards, the accepted payment types and a voucher section, all
 * driven by a view model. onCreate inflates the layout, hides every content section, wires the
 * card adapter and click handlers, and then subscribes three observers to the view model. onResume
 * starts a payment-methods load whenever the device is online. The list observer rebuilds the card
 * rows, the accepted-type icons and the voucher controls. The error observer shows a dialog for
 * two error codes, and the delete observer removes one row; both the list and delete paths update
 * the explanation block through updateExplanation.
 */
package com.app.tgtg.activities.tabmorestuff.paymentdetail

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.navigation.base.BaseMarginActivity
import app.payment.detail.adapter.AcceptedTypesLayoutListener
import app.payment.detail.adapter.BackButtonClickListener
import app.payment.detail.adapter.LoadPaymentMethodsCoroutine
import app.payment.detail.adapter.PaymentDetailViewModel
import app.payment.detail.adapter.SavedCardItem
import app.payment.detail.adapter.PaymentMethodClickHandler
import app.payment.detail.adapter.PaymentDetailViewModelFactory
import app.util.ErrorUtils
import app.ui.OnClickAdapter
import app.util.AppUtils
import app.dialogs.AlertDialogBuilder
import app.shared.ui.widgets.PaymentIconView
import com.app.tgtg.snackbar.SnackbarBuilder
import com.app.tgtg.R
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.util.NoScrollLayoutManager
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import kotlinx.coroutines.launch
import unnamed.PaymentDetailBackAction
import unnamed.VoucherListNavConsumer

class PaymentDetailActivity : BaseMarginActivity() {
    /**
     * Nullable but set in onCreate before any observer is registered; the observers dereference it
     * with !!, so they rely on that order.
     */
    private var paymentAdapter: FastItemAdapter<SavedCardItem>? = null
    /**
     * Set in onCreate; onResume launches work on it, which is safe only because onResume always
     * runs after onCreate.
     */
    lateinit var viewModel: PaymentDetailViewModel

    private val paymentMethodsObserver =
        Observer<ArrayList<PaymentMethods>> { newList ->
            findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            // The first list emission reveals the content and ends the loading state.
            findViewById<TGTGLoadingView>(R.id.loadingAnimation).visibility = View.GONE

            // Each onResume triggers a reload, so the rows are cleared first; otherwise every
            // reload would append duplicate cards.
            paymentAdapter!!.itemAdapter.clear()
            // Only entries whose providerType is "adyenSavedPaymentMethod" become card rows;
            // "adyenPaymentMethod" entries become icons below.
            newList.forEach { item ->
                if (item.providerType == "adyenSavedPaymentMethod") {
                    paymentAdapter!!
                        .itemAdapter
                        .add(*arrayOf(SavedCardItem(item)))
                }
            }
            // For an empty list, the icon row and clOtherMethods keep whatever state they already
            // had.
            if (newList.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).run {
                    // The icons are removed before re-adding, for the same reason the card rows
                    // are cleared.
                    removeAllViews()
                    newList.forEach { item ->
                        if (item.providerType == "adyenPaymentMethod") {
                            // Every "adyenPaymentMethod" entry must carry a non-null paymentType,
                            // or the !! throws.
                            addView(PaymentIconView(this@PaymentDetailActivity, item.paymentType!!.iconResId))
                        }
                    }
                    // The layout listener is added only above three icons; for example, four
                    // accepted types gets one, three gets none.
                    if (childCount > 3) {
                        viewTreeObserver.addOnGlobalLayoutListener(
                            AcceptedTypesLayoutListener(this, this@PaymentDetailActivity, newList)
                        )
                    }
                }
                findViewById<ConstraintLayout>(R.id.clOtherMethods).visibility = View.VISIBLE
            }
            val vouchersExist =
                newList.any { it.paymentType == PaymentType.VOUCHER }
            // The voucher heading is shown on any emission, even an empty list.
            findViewById<TextView>(R.id.tvVouchers).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clAddVoucher).visibility =
                if (vouchersExist) View.GONE else View.VISIBLE
            findViewById<CardView>(R.id.cvGoToVoucherListButton).visibility =
                if (vouchersExist) View.VISIBLE else View.GONE

            // The explanation shows when there are no saved cards; a list holding only accepted
            // types counts as empty here.
            val listIsEmpty = newList.none { it.providerType == "adyenSavedPaymentMethod" }
            updateExplanation(this, listIsEmpty)
        }

    private val errorObserver =
        object : Callbacks(this) {
            override fun onChanged(error: String?) {
                // Matching is on the upper-cased code; null and unknown codes fall through and
                // show nothing.
                when (error?.toUpperCase()) {
                    "USER_COUNTRY_NOT_SUPPORTED" -> {
                        // The dialog action receives this observer
                        val backAction = PaymentDetailBackAction(0, this)
                        AlertDialogBuilder(this@PaymentDetailActivity)
                            .apply {
                                setMessage(R.string.payment_methods_alert_dialog_country_not_supported_description)
                                setPositiveButton(android.R.string.ok)
                                setPositiveAction(backAction)
                                show()
                            }
                    }
                    "NO_PAYMENT_METHODS_AVAILABLE" -> {
                        // This branch matches the country case except for the message and the code
                        // 1 passed to the back action.
                        val backAction = PaymentDetailBackAction(1, this)
                        AlertDialogBuilder(this@PaymentDetailActivity)
                            .apply {
                                setMessage(R.string.payment_methods_alert_dialog_no_payment_available)
                                setPositiveButton(android.R.string.ok)
                                setPositiveAction(backAction)
                                show()
                            }
                    }
                }
            }
        }

    /**
     * The first value is the success flag, the second the adapter position of the deleted card.
     */
    private val deleteCardResultObserver: Observer<Pair<Boolean, Int>> =
        Observer { resultPair ->
            if (resultPair.first) {
                paymentAdapter?.remove(resultPair.second)
                // If the last card was removed, the count is 0 and the explanation appears; a null
                // adapter makes the comparison false, so it hides.
                updateExplanation(this, 0 == paymentAdapter?.itemCount)
                SnackbarBuilder(this).run {
                    setText(R.string.payment_method_snack_card_removed)
                    host = this@PaymentDetailActivity
                    show()
                }
            } else {
                // On failure the list is left untouched and only a toast is shown.
                Toast.makeText(this, R.string.payment_methods_toast_unknown_error, Toast.LENGTH_SHORT).show()
            }
        }

    override fun onBackPressed() {
        // The keyboard is dismissed before the screen closes; the slide animation is then set
        // after the default back handling.
        AppUtils.dismissKeyboard(this)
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
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.payment_detail_view)

        // ViewModelProvider returns the same view model across configuration changes, so an
        // in-flight load survives rotation.
        viewModel =
            ViewModelProvider(this, PaymentDetailViewModelFactory(application))
                .get(PaymentDetailViewModel::class.java)

        findViewById<TextView>(R.id.tvToolbarTitle)
            .setText(R.string.payment_methods_toolbar_title)

        paymentAdapter = FastItemAdapter()
        findViewById<RecyclerView>(R.id.rvPaymentMethods)
            .adapter = paymentAdapter
        findViewById<RecyclerView>(R.id.rvPaymentMethods)
            .layoutManager = NoScrollLayoutManager(this)

        paymentAdapter!!.apply {
            // The event hook list is created on first use, then the click handler is appended.
            addEventHook(PaymentMethodClickHandler(this@PaymentDetailActivity))
        }

        // Everything stays hidden until the first list emission reveals the relevant sections.
        findViewById<ConstraintLayout>(R.id.clAddExplanation).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clAddVoucher).visibility = View.GONE
        findViewById<CardView>(R.id.cvGoToVoucherListButton).visibility = View.GONE
        findViewById<TextView>(R.id.tvVouchers).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE

        findViewById<ImageButton>(R.id.ivToolbarBack)
            .setOnClickListener(BackButtonClickListener(this))

        findViewById<TextView>(R.id.tvAddVoucherLabel)
            .setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(this, R.drawable.ic_add_circle_24dp),
                null,
                null,
                null
            )

        findViewById<CardView>(R.id.cvGoToVoucherListButton)
            .setOnClickListener(
                OnClickAdapter(
                    VoucherListNavConsumer(0, this)
                )
            )

        findViewById<ConstraintLayout>(R.id.clAddVoucher)
            .setOnClickListener(
                OnClickAdapter(
                    VoucherListNavConsumer(1, this)
                )
            )

        applyWindowInsets()

        viewModel.run {
            // The error observer is attached to the object held in paymentMethodsError's value at
            // this moment, not to paymentMethodsError itself.
            paymentMethodsError
                .value
                .observe(this@PaymentDetailActivity, errorObserver)

            paymentMethodsList
                .observe(this@PaymentDetailActivity, paymentMethodsObserver)

            deleteCardResult.observe(this@PaymentDetailActivity, deleteCardResultObserver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Offline, the spinner is hidden but the scroll view stays hidden, so only the toast is
        // visible.
        if (AppUtils.isConnected(this)) {
            val paymentMethodsRequest = ErrorUtils.createPaymentMethodsRequest()
            // Launched in viewModelScope, so the load is tied to the view model's lifetime rather
            // than the activity's.
            viewModel.viewModelScope.launch(block = LoadPaymentMethodsCoroutine(viewModel, paymentMethodsRequest, null))
        } else {
            findViewById<TGTGLoadingView>(R.id.loadingAnimation).visibility = View.GONE
            Toast.makeText(this, R.string.generic_error_unable_to_connect_to_internet_please_try_again_later, Toast.LENGTH_SHORT).show()
        }
    }

    /** The error observer; the dialogs' back actions reach the screen through owner. */
    abstract class Callbacks(@JvmField val owner: PaymentDetailActivity) : Observer<String?>

    companion object {
        /**
         * Shared by the list and delete observers so the explanation rule lives in one place.
         */
        fun updateExplanation(activity: PaymentDetailActivity, visible: Boolean) {
            activity.findViewById<ConstraintLayout>(R.id.clAddExplanation).run {
                visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }
}
