/*
 * Runs a bottom-sheet checkout that leads from an allergen notice, through a quantity or donation
 * choice and a price breakdown, to picking and paying with a payment method. The sheet keeps four
 * step views in steps: 0 is allergens, 1 is checkout, 2 is payment options and 3 is the payment
 * layout. showStep fades between them while the sheet is hidden and then expanded again. Two
 * fragment-scoped view models drive the flow: EmbeddedCheckoutViewModel loads payment methods and
 * prices and creates or cancels the order, and PaymentViewModel authorizes the payment. The
 * fragment reacts to both through LiveData observers registered in onViewCreated, which must run
 * before any step, quantity or payment code here because it fills steps and creates both view
 * models. openReceipt reports a completed purchase to several analytics services and starts the
 * post-purchase flow.
 */
package com.app.tgtg.activities.purchase.checkout

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import com.adyen.checkout.base.ActionComponent
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.CardView
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayComponentState
import com.adyen.checkout.ideal.IdealSpinnerView
import com.amplitude.api.Amplitude
import app.navigation.Navigator
import com.app.tgtg.R
import app.util.ErrorUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.api.ApiClient
import app.data.order.AuthStore
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.app.tgtg.payment.adyen.components.PaymentContext
import com.adyen.checkout.redirect.RedirectComponent
import app.utils.AnimationListener
import app.util.AppUtils
import app.util.ItemUtils
import app.util.PriceFormatter
import app.dialogs.AlertDialogBuilder
import com.app.tgtg.views.LoadingOverlay
import com.app.tgtg.views.ErrorDialogFragment
import com.app.tgtg.views.PaymentIconView
import com.app.tgtg.views.WaitingDialogFragment
import com.appsflyer.AppsFlyerLib
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.leanplum.Leanplum
import kotlinx.coroutines.launch
import app.checkout.payment.*
import org.json.JSONObject
import unnamed.AdyenActionDataObserver
import unnamed.CheckoutCloseFunction
import unnamed.CheckoutStoredPaymentObserver
import app.checkout.payment.PaymentMethodsObserver
import unnamed.PaymentStateObserver
import unnamed.QuantityClickListener
import java.util.ArrayList
import java.util.HashSet
import kotlin.math.min

class EmbeddedCheckoutFragment : BottomSheetDialogFragment() {

    /**
     * Cleared by hideLoading together with progressDialog. It is separate from
     * viewModel.loadingShown, which is the flag onViewCreated reads to restart order creation.
     */
    @JvmField
    var loadingShown = false
    /**
     * Set once showPriceBreakdown receives a non-null calculation. For donations, onViewCreated
     * uses it to choose between the price rows and the loader.
     */
    var priceLoaded = false
    /**
     * Holds the fromDialog flag of the last cancelOrder call that got past its guard.
     * cancelOrderErrorObserver reads it to decide whether ordinal 4 shows the cancelled popup, and
     * then resets it to false.
     */
    var cancelRequested = false

    /**
     * This file only dismisses and clears it, in hideLoading and pollTimeoutObserver; no code here
     * assigns it.
     */
    var progressDialog: WaitingDialogFragment? = null
    /**
     * handleGooglePayResult uses it; while it is null, a non-cancelled result is neither observed
     * nor handled.
     */
    var googlePayComponent: GooglePayComponent? = null
    /**
     * Created lazily by showLoading and reused afterwards. Most observers hide it before they show
     * an error or change step.
     */
    @JvmField
    var loadingDialog: LoadingOverlay? = null
    /**
     * The method being paid with. orderReservedObserver sets it to the first loaded method, and
     * handleGooglePayResult needs it non-null once a valid Google Pay state arrives.
     */
    @JvmField
    var selectedPaymentMethods: PaymentMethods? = null
    var redirectComponent: RedirectComponent? = null
    var item: Item? = null
    /**
     * Set in the dialog's show listener. It is null until the sheet is first shown, so until then
     * showStep skips its hide and expand calls.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Index into steps of the step treated as current. onBackPressedCancel compares it with 1 to
     * choose between cancelling back to checkout and closing the sheet.
     */
    var currentStep: Int = 0
    lateinit var viewModel: EmbeddedCheckoutViewModel
    lateinit var paymentViewModel: PaymentViewModel
    var isDonation: Boolean = false
    /**
     * onViewCreated fills it in the order allergens, checkout, payment options, payment layout.
     * showStep(n) therefore needs n in 0..3 and a created view, or the list lookup throws.
     */
    val steps: ArrayList<View> = ArrayList(4)


    /**
     * Registered on viewModel.errorStateLiveData in onViewCreated.
     */
    val paymentErrorObserver = com.app.tgtg.activities.purchase.checkout.CheckoutErrorObserver<Throwable>(1, this)
    /**
     * Registered on paymentViewModel.errorEvent in onViewCreated.
     */
    val orderErrorObserver = com.app.tgtg.activities.purchase.checkout.CheckoutErrorObserver<Throwable>(0, this)

    /**
     * Registered on both viewModel.pollTimeoutLiveData and paymentViewModel.paymentTimeoutEvent,
     * so either timeout leads to the same dialog. A false value is ignored.
     */
    val pollTimeoutObserver: Observer<Boolean> = object : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (value) {
                progressDialog?.dismissAllowingStateLoss()
                showStep(1)
                // The dialog is not cancelable, and closing it runs ErrorDialogDismissAction. That
                // cancels the order with source "Timeout_Dialog", so the user ends at the checkout
                // step with the reservation given up.
                val builder = AlertDialogBuilder(requireActivity())
                builder.setMessage(R.string.generic_err_undefined_error)
                builder.setPositiveButton(android.R.string.ok)
                builder.cancelable = false
                builder.outsideTouchable = true
                builder.setAnchor(requireView())
                builder.setOnDismiss(ErrorDialogDismissAction(this@EmbeddedCheckoutFragment))
                builder.show()
            }
        }
    }

    /**
     * Always hides the loading overlay first. Kind 0 then shows the generic error dialog; kind 1
     * first returns to the checkout step and then shows the same dialog. Any other kind only hides
     * the overlay.
     */
    class CheckoutErrorObserver(private val kind: Int, private val target: EmbeddedCheckoutFragment) : Observer<Throwable?> {
        override fun onChanged(value: Throwable?) {
            val target = target
            target.loadingDialog?.hide()
            when (kind) {
                0 -> showErrorDialog(target, R.string.generic_err_undefined_error)
                1 -> {
                    target.showStep(1)
                    showErrorDialog(target, R.string.generic_err_undefined_error)
                }
            }
        }
    }

    /**
     * Replaces each URLSpan of the terms text so that a tap checks the network before anything
     * else. When online, only the settings' privacy URL and terms URL open an in-app web view,
     * each with its own title; any other URL does nothing. When offline, a short toast asks the
     * user to try again later.
     */
    inner class LinkHandler(url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            val context = requireContext()
            if (AppUtils.isNetworkAvailable(context)) {
                val url = getURL()
                val authStore = AuthStore.instance
                if (url == authStore.settings.privacyUrl) {
                    val activity = requireActivity()
                    Navigator.openWebView(
                        activity,
                        "privacy",
                        url,
                        R.string.webview_privacy_title
                    )
                } else {
                    if (url == authStore.settings.termsUrl) {
                        val activity = requireActivity()
                        Navigator.openWebView(
                            activity,
                            "termsAndConditions",
                            url,
                            R.string.webview_terms_and_condition_title
                        )
                    }
                }
            } else {
                val t = Toast.makeText(
                    context,
                    requireContext().getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                )
                t.show()
            }
        }
    }

    /**
     * Kind 0 shows the overlay, locks both quantity buttons, stores the selected quantity in the
     * view model and starts order creation in the view model's scope. Kind 1 moves to the payment
     * options step. Any other kind does nothing.
     */
    class CheckoutToggleAction(
        private val kind: Int,
        private val target: EmbeddedCheckoutFragment
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            val target = target
            when (kind) {
                0 -> {
                    target.showLoading()
                    target.setDecreaseEnabled(false)
                    target.setIncreaseEnabled(false)
                    target.viewModel.quantity = target.getSelectedQuantity()
                    target.viewModel.viewModelScope.launch { target.viewModel.createOrder() }
                }
                1 -> target.showStep(2)
            }
        }
    }

    /**
     * Maps kinds 0, 1 and 2 to donation selections 1, 2 and 3 through the companion
     * setDonationSelection; any other kind does nothing.
     */
    class CheckoutClickListener(
        private val kind: Int,
        private val target: EmbeddedCheckoutFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val target = target
            when (kind) {
                0 -> setDonationSelection(target, 1)
                1 -> setDonationSelection(target, 2)
                2 -> setDonationSelection(target, 3)
            }
        }
    }

    /**
     * Lists PaymentMethods rows and section headers. Any entry that is not a PaymentMethods, such
     * as the "Header" string built in onViewCreated, is rendered as a header.
     */
    class PaymentOptionAdapter(context: Context, private val payments: List<Any>) :
        ArrayAdapter<Any?>(context, 0, payments) {
        companion object {
            private const val viewTypeSection = 1
        }

        /**
         * PaymentMethods rows are type 0 and everything else is viewTypeSection (1). These two
         * values must stay within the count returned by getViewTypeCount.
         */
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position) is PaymentMethods) 0 else viewTypeSection
        }

        // Payment rows and headers are recycled apart.
        override fun getViewTypeCount() = 2

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val itemViewType = getItemViewType(position)
            var view = view
            if (itemViewType == 0) {
                if (view == null) {
                    val inflater = LayoutInflater.from(context)
                    view = inflater.inflate(R.layout.payment_option_list_item, parent, false)
                }
                // position indexes payments directly, which is the same list handed to
                // ArrayAdapter, so it agrees with getItem.
                val paymentMethods: PaymentMethods = payments[position] as PaymentMethods
                val iconView: ImageView = view!!.findViewById(R.id.icon)
                val paymentType = paymentMethods.paymentType
                if (paymentType != null) {
                    iconView.setImageResource(paymentType.iconResId)
                }
                val titleView = view.findViewById<TextView>(R.id.title)
                // A voucher that has recurringInfo shows its display value. Every other row needs
                // a non-null paymentType, whose title resource supplies the text.
                val title: String?
                if (paymentMethods.recurringInfo != null && paymentMethods.paymentProvider == PaymentType.VOUCHER.name) {
                    title = paymentMethods.recurringInfo!!.getDisplayValue(PaymentType.VOUCHER)
                } else {
                    title = context.getString(paymentMethods.paymentType!!.titleResId)
                }
                // The last four digits win when present and non-empty; otherwise the title is
                // shown. For example, "1234" is shown as "1234", while null or "" falls back to
                // the title.
                var cardHolder = paymentMethods.lastFourDigits
                if (cardHolder == null || cardHolder.isEmpty()) {
                    cardHolder = title
                } else {
                    cardHolder = paymentMethods.lastFourDigits
                }
                titleView.text = cardHolder
            } else if (itemViewType == viewTypeSection && view == null) {
                // A recycled header view is returned unchanged, since headers carry no data. A new
                // header is inflated only when no view is given.
                view = LayoutInflater.from(context).inflate(R.layout.payment_option_section_header, parent, false)
            }
            return view!!
        }

        /**
         * Headers report as disabled, so ListView does not deliver item clicks for them and
         * PaymentMethodSelectListener only sees payment rows.
         */
        override fun isEnabled(position: Int): Boolean {
            return getItemViewType(position) != viewTypeSection
        }
    }

    /**
     * Renders PriceLine rows. Colour, size, font and text are set on every bind, because a
     * recycled view may come from a total row or from an ordinary row.
     */
    class PriceAdapter(context: Context, private val prices: List<PriceLine>) :
        ArrayAdapter<PriceLine>(context, 0, prices){

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var view = view
            if (view == null) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.checkout_price_part_view, parent, false)
            }
            val line = prices[position]
            val total = line.isTotal
            // Total rows use black at 14dp; all other rows use dark gray at 12dp.
            val color = if (total) android.R.color.black else R.color.dark_gray
            val size = if (total) 14.0f else 12.0f

            val labelView = view!!.findViewById<TextView>(R.id.tvLabel)
            labelView.setTextColor(ContextCompat.getColor(labelView.context, color))
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            labelView.typeface = ResourcesCompat.getFont(labelView.context, R.font.open_sans_regular)
            labelView.text = line.label

            val amountView = view.findViewById<TextView>(R.id.tvAmount)
            amountView.setTextColor(ContextCompat.getColor(amountView.context, color))
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            amountView.typeface = ResourcesCompat.getFont(amountView.context, R.font.open_sans_regular)
            amountView.text = line.amount

            return view
        }
    }

    /**
     * One label with its already formatted amount. isTotal switches PriceAdapter to the total
     * style.
     */
    class PriceLine(val label: String, val amount: String, val isTotal: Boolean = false)

    /**
     * Looks ids up in the fragment's view through requireView, so it throws IllegalStateException
     * before onCreateView or after the view is destroyed.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * Only the clickable flag and the tint change; the view itself stays enabled. The green tint
     * means usable and the light gray tint means locked.
     */
    fun setDecreaseEnabled(enable: Boolean) {
        val decreaseView: ImageView = findViewById(R.id.ivDecreaseQuantity)
        decreaseView.isClickable = enable

        val color = ContextCompat.getColorStateList(requireContext(), if (enable) R.color.brand_green_dark else R.color.light_gray)
        ImageViewCompat.setImageTintList(
            findViewById(R.id.ivDecreaseQuantity),
            color
        )
    }

    /**
     * Works like setDecreaseEnabled for the increase button. setQuantity may tint it gray
     * afterwards without changing whether it is clickable.
     */
    fun setIncreaseEnabled(enable: Boolean) {
        val increaseView: ImageView = findViewById(R.id.ivIncreaseQuantity)
        increaseView.isClickable = enable


        val color = ContextCompat.getColorStateList(requireContext(), if (enable) R.color.brand_green_dark else R.color.light_gray)
        ImageViewCompat.setImageTintList(
            findViewById(R.id.ivIncreaseQuantity),
            color
        )
    }

    /**
     * Sets both clickable and enabled, so the button also draws its disabled state.
     */
    fun setOtherPaymentEnabled(enable: Boolean) {
        val paymentOtherView: Button = findViewById(R.id.btnPaymentOther)
        paymentOtherView.isClickable = enable
        paymentOtherView.isEnabled = enable
    }

    fun setBuyEnabled(enable: Boolean) {
        val buyView: Button = findViewById(R.id.btnBuy)
        buyView.isClickable = enable
        buyView.isEnabled = enable
    }

    /**
     * For donations, the checked toggle gives 1 or 2, and 3 is the fallback when neither of the
     * first two is checked. Otherwise the shown quantity text is parsed; showPriceBreakdown writes
     * that text from the price calculation. Text that is not an integer throws
     * NumberFormatException.
     */
    fun getSelectedQuantity(): Int {
        if (isDonation) {
            val donationOne: ToggleButton = findViewById<ToggleButton>(R.id.donationOne)
            return if (donationOne.isChecked) {
                1
            } else {
                val donationTwo: ToggleButton = findViewById<ToggleButton>(R.id.donationTwo)
                if (donationTwo.isChecked) {
                    2
                } else {
                    3
                }
            }
        }
        val tvSelectedQuantity: TextView = findViewById<TextView>(R.id.tvSelectedQuantity)
        return tvSelectedQuantity.text.toString().toInt()
    }

    /**
     * Handles the Google Pay activity result. A cancelled result cancels the order without the
     * debug event or the cancel popup, because fromDialog is false. Any other result shows the
     * overlay and attaches the state observer before the result is handed to the component.
     */
    fun handleGooglePayResult(resultCode: Int, intent: Intent?) {
        val loadingDialog = loadingDialog
        loadingDialog?.hide()

        // Activity.RESULT_CANCELED cancels the order with source "GooglePay" and skips payment.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelOrder(false, "GooglePay")
            return
        }
        showLoading()
        val googlePayComponent = googlePayComponent
        googlePayComponent?.observe(requireActivity(), Observer<GooglePayComponentState> { state ->
            if (state != null && state.isValid) {
                val paymentMethodDetailsSerializer =
                    PaymentMethodDetails.SERIALIZER
                val data = state.data
                val paymentMethod = data.paymentMethod!!
                val serializedPaymentMethod = paymentMethodDetailsSerializer.serialize(paymentMethod).toString()
                val paymentType = selectedPaymentMethods!!.paymentType!!.name
                val payload = AuthorizationPayload(
                    null,
                    null,
                    false,
                    paymentType,
                    "adyenAuthorizationPayload",
                    serializedPaymentMethod,
                    null,
                    null
                )
                paymentViewModel.payForOrder(
                    payload,
                    selectedPaymentMethods!!,
                    viewModel.currentOrderId()
                )
            }
        })

        // Feeds the result into the component, which then emits the state observed above.
        googlePayComponent?.handleActivityResult(resultCode, intent)
    }

    /**
     * Resets the payment layout: hides the IdealSpinnerView, the BcmcView and the store-method
     * switch, and removes any component view, such as the card view that showCardPayment adds.
     */
    fun hideAlternativePaymentViews() {
        val idealView: IdealSpinnerView = findViewById(R.id.idealUi)
        idealView.visibility = View.GONE
        val bcmcView: BcmcView = findViewById(R.id.bcmcUi)
        bcmcView.visibility = View.GONE
        val paymentUis: LinearLayout = findViewById(R.id.paymentUis)
        paymentUis.removeAllViews()

        val storePaymentMethodSwitch: SwitchCompat = findViewById(R.id.storePaymentMethodSwitch)
        storePaymentMethodSwitch.visibility = View.GONE
    }

    /**
     * A null calculation returns early, which leaves the loader visible and priceLoaded unchanged.
     * With sales taxes, the rows are a subtotal, then one row per tax that has a description, then
     * the total; without sales taxes there is only the total row. For example, two described taxes
     * give four rows.
     */
    fun showPriceBreakdown(priceCalculation: PriceCalculation?) {
        if (priceCalculation == null) return

        priceLoaded = true
        val priceLoader: LinearLayout = findViewById(R.id.priceLoader)
        priceLoader.visibility = View.GONE
        val quantityAndPrice: LinearLayout = findViewById(R.id.quantityAndPrice)
        quantityAndPrice.visibility = View.VISIBLE

        val prices = ArrayList<PriceLine>()

        if (ErrorUtils.hasItems(priceCalculation.salesTaxes)) {
            val subtotalLabel = resources.getString(R.string.checkout_view_label_subtotal_amount)
            val priceExcludingTaxes = PriceFormatter.formatPrice(priceCalculation.priceExcludingTaxes)
            prices.add(PriceLine(subtotalLabel, priceExcludingTaxes))

            val priceCalculationIterator = priceCalculation.salesTaxes
            if (priceCalculationIterator != null) {
                var priceLine: PriceLine
                for (tax in priceCalculationIterator) {
                    val taxDescription = tax.taxDescription
                    if (taxDescription != null) {
                        val taxAmount = PriceFormatter.formatPrice(tax.taxAmount)
                        priceLine = PriceLine(taxDescription, taxAmount)
                        prices.add(priceLine)
                    }
                }
            }
        }

        val totalLabel =
            resources.getString(R.string.checkout_view_label_total_amount)
        val totalPrice = PriceFormatter.formatPrice(priceCalculation.priceIncludingTaxes)
        val totalLine = PriceLine(
            totalLabel,
            totalPrice,
            true
        )
        prices.add(totalLine)
        val priceListView = findViewById<ListView>(R.id.priceParts)
        priceListView.adapter =
            PriceAdapter(requireContext(), prices)
        // Donations show their amount through the toggles, so the quantity text is only updated
        // for other items. getSelectedQuantity later parses this text.
        if (!isDonation) {
            val quantity: TextView = findViewById(R.id.tvSelectedQuantity)
            quantity.text = priceCalculation.quantity.toString()
        }
    }

    /**
     * title is a string resource id. The price text goes on the pay button, not into the title.
     */
    fun setPaymentTitleAndPrice(title: Int, priceTxt: String?) {
        val paymentTitle: TextView = findViewById(R.id.paymentTitle)
        paymentTitle.text = getString(title)
        val sb: Button = findViewById(R.id.btnPay)
        sb.text = priceTxt
    }

    /**
     * Starts with only the first toggle checked, which getSelectedQuantity reads as 1. It swaps
     * the quantity selector for the donation selector, hides the terms text, and relabels the
     * amount label and the buy button.
     */
    fun setupDonationUi() {
        val donationOne: ToggleButton = findViewById(R.id.donationOne)
        donationOne.isChecked = true
        val donationTwo: ToggleButton = findViewById<ToggleButton>(R.id.donationTwo)
        donationTwo.isChecked = false
        val donationThree: ToggleButton = findViewById<ToggleButton>(R.id.donationThree)
        donationThree.isChecked = false
        findViewById<ToggleButton>(R.id.donationOne).setOnClickListener(com.app.tgtg.activities.purchase.checkout.CheckoutClickListener(0, this))
        findViewById<ToggleButton>(R.id.donationTwo).setOnClickListener(com.app.tgtg.activities.purchase.checkout.CheckoutClickListener(1, this))
        findViewById<ToggleButton>(R.id.donationThree).setOnClickListener(com.app.tgtg.activities.purchase.checkout.CheckoutClickListener(2, this))
        findViewById<TextView>(R.id.tvTerms).visibility = View.GONE
        findViewById<TextView>(R.id.tvSelectQuantity).text = resources.getString(R.string.checkout_view_label_donation_amount)
        findViewById<Button>(R.id.btnBuy).text = resources.getString(R.string.checkout_view_donate_button)
        val donationQuantitySelector: LinearLayout = findViewById(R.id.donationQuantitySelector)
        donationQuantitySelector.visibility = View.VISIBLE
        val quantitySelector: LinearLayout = findViewById(R.id.quantitySelector)
        quantitySelector.visibility = View.GONE
    }

    /**
     * Needs the fragment attached to an AppCompatActivity, and does nothing while that activity is
     * finishing. The LoadingOverlay is created once and then reused.
     */
    fun showLoading() {
        if ((context as AppCompatActivity).isFinishing) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingOverlay(context)
        }
        loadingDialog!!.show(view)
    }

    fun setPaymentMethodsVisible(enable: Boolean) {
        val paymentMethods: LinearLayout = findViewById(R.id.llPaymentMethods)
        paymentMethods.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setOtherPaymentVisible(enable: Boolean) {
        val paymentOtherView: Button = findViewById(R.id.btnPaymentOther)
        paymentOtherView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Fades the current step out over 200 ms while the sheet is hidden. Then it shows the next
     * step at alpha 0, expands the sheet and fades the step in over 200 ms. currentStep is not
     * changed here; the fragment and the target step are passed on in a StepTransition to the end
     * consumer.
     */
    fun showStep(step: Int) {
        val nextView = steps[step]
        val currentView = steps[currentStep]

        // Step 1 shows quantity and price and enables buy and other payment only when the view
        // model allows quantity changes; otherwise the price loader stays in place of the price
        // rows.
        if (step == 1) {
            if (viewModel.canChangeQuantity) {
                val linearLayout = findViewById<LinearLayout>(R.id.quantityAndPrice)
                linearLayout.visibility = View.VISIBLE

                val priceLoader = findViewById<LinearLayout>(R.id.priceLoader)
                priceLoader.visibility = View.GONE

                setBuyEnabled(true)
                setOtherPaymentEnabled(true)
            } else {
                val quantityAndPrice = findViewById<LinearLayout>(R.id.quantityAndPrice)
                quantityAndPrice.visibility = View.GONE

                val priceLoader = findViewById<LinearLayout>(R.id.priceLoader)
                priceLoader.visibility = View.VISIBLE
            }
        } else if (step == 2) {
            // Step 2 hides the loader, makes the option list usable again, and clears any payment
            // views left from an earlier method.
            val priceLoader = findViewById<LinearLayout>(R.id.priceLoader)
            priceLoader.visibility = View.GONE

            val optionList = findViewById<ListView>(R.id.optionList)
            optionList.isEnabled = true

            hideAlternativePaymentViews()
        }
        // STATE_HIDDEN only works because onCreateDialog sets isHideable. The sheet stays hidden
        // while the views swap and is expanded again once the next view is visible.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // The overlay is hidden before the fade starts, so it never sits over the incoming step.
        loadingDialog?.hide()

        val hideAnimation: ViewPropertyAnimator =
            currentView.animate().setDuration(200L).alpha(0.0f)
        val hideListener = AnimationListener()

        hideListener.onEnd = object : Consumer<Animator> {
            override fun accept(animator: Animator) {
                currentView.visibility = View.GONE
                nextView.alpha = 0.0f
                nextView.visibility = View.VISIBLE
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                val showAnimation = nextView.animate()
                    .alpha(1.0f)
                    .setDuration(200L)
                val showListener = AnimationListener()
                showListener.onEnd = AnimationEndConsumer(StepTransition(this@EmbeddedCheckoutFragment, step))
                showAnimation.setListener(showListener).start()
            }
        }
        hideAnimation.setListener(hideListener).start()
    }

    /**
     * Clamps the value to at most availableItemCount and at least 1. With 3 available, 5 becomes 3
     * and 0 becomes 1; with 0 available the result is still 1. The clamped value is priced, shown
     * and stored as viewModel.quantity.
     */
    fun setQuantity(quantity: Int) {
        val min = min(quantity, viewModel.availableItemCount).coerceAtLeast(1)

        val priceCalculationAsync: PriceCalculation? = viewModel.getPriceCalculationAsync(min)
        showPriceBreakdown(priceCalculationAsync)
        viewModel.quantity = min

        setIncreaseEnabled(min < viewModel.availableItemCount)
        // At the user's purchase limit only the tint turns gray; clickability stays as
        // setIncreaseEnabled left it. For example, with a limit of 2, 4 available and quantity 2,
        // the increase button is gray but still clickable.
        if (min == viewModel.userPurchaseLimit) {
            val color = ContextCompat.getColorStateList(requireContext(), R.color.light_gray)
            ImageViewCompat.setImageTintList(
                findViewById(R.id.ivIncreaseQuantity),
                color
            )
        }
        setDecreaseEnabled(min > 1)
        val tvMaxQuantity: TextView = findViewById(R.id.tvMaxQuantity)
        // The max-quantity hint is hidden but still takes up its space.
        tvMaxQuantity.visibility = View.INVISIBLE
    }

    /**
     * The bottom-sheet view only exists once the dialog is shown, so its behavior is fetched in
     * the show listener. It is made hideable, which showStep relies on, and then expanded.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheetBehavior =
                    BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior!!.isHideable = true
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Any drag snaps back to expanded, so the sheet can't be swiped away.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
        }
        bottomSheetDialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyEvent!!.action == KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener false
            }
            onBackPressedCancel(this)
            return@OnKeyListener true
        })
        return bottomSheetDialog
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // Inflated without a parent, because the dialog hosts the view.
        return layoutInflater.inflate(R.layout.embedded_checkout, null)
    }

    /**
     * Does nothing while the payment view model is sending an authorization (it can't send
     * another), so an order in authorization is never cancelled from here.
     */
    fun cancelOrder(fromDialog: Boolean, source: String? = null) {
        if (!paymentViewModel.canSendAuth) {
            return
        }

        // Only dialog-triggered cancels log the debug event. A missing source or payment id is
        // logged as an empty string.
        if (fromDialog) {
            AnalyticsTracker.instance.trackEvent(
                AnalyticsEvent.DEBUG_CANCEL_ORDER,
                mapOf(
                    "Source" to (source ?: ""),
                    "OrderId" to viewModel.currentOrderId(),
                    "PaymentId" to (paymentViewModel.paymentId ?: "")
                )
            )
        }

        // Records whether the user asked for this cancel, for the cancelled popup in
        // cancelOrderErrorObserver.
        cancelRequested = fromDialog

        val orderId = viewModel.orderId
        // A cancel request is sent only when an order id exists. Either way, the payment area is
        // cleared and checkout is shown again.
        if (orderId != null && orderId.isNotEmpty()) {
            val checkoutViewModel = viewModel
            checkoutViewModel.viewModelScope.launch { checkoutViewModel.cancelOrder() }
        }
        findViewById<LinearLayout>(R.id.paymentUis).removeAllViews()
        showStep(1)
    }

    /**
     * Dismisses the progress dialog, not loadingDialog, which has its own hide.
     */
    fun hideLoading() {
        progressDialog?.dismiss()
        progressDialog = null
        loadingShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments come from newInstance. return_url must be present, or the payment view
        // model factory call below throws.
        item = requireArguments().getParcelable("item")
        isDonation = requireArguments().getString("enter_from") == "donation"
        val returnUrl = requireArguments().getString("return_url")

        // Without an item, the sheet closes and returns before the view models are created, so
        // nothing below this point runs.
        if (item == null) {
            dismiss()
            return
        }

        let {
            // Both view models are scoped to this fragment's store, so they survive recreation of
            // the view but not removal of the fragment.
            val factory = EmbeddedCheckoutViewModelFactory(item!!);
            viewModel = ViewModelProvider(
                viewModelStore,
                factory
            )[EmbeddedCheckoutViewModel::class.java]
        }

        let {
            val factory = PaymentViewModelFactory(requireActivity().application, returnUrl!!);
            paymentViewModel = ViewModelProvider(
                viewModelStore,
                factory
            )[PaymentViewModel::class.java]
        }


        // Accepting the allergen notice moves from step 0 to the checkout step.
        val allergensPositiveBtn: Button = findViewById(R.id.btnAllergensPositive)
        allergensPositiveBtn.setOnClickListener {
            showStep(1)
        }

        if (viewModel.item.store.weCare) {
            val title: TextView = findViewById(R.id.tvTitle)
            title.text = resources.getText(R.string.wecare_allergens_title)

            val description: TextView = findViewById(R.id.tvDescription)
            description.text = resources.getText(R.string.wecare_allergens)
        }

        // This order defines the step indexes that showStep and currentStep use.
        steps.add(findViewById<LinearLayout>(R.id.llAllergens))
        steps.add(findViewById<LinearLayout>(R.id.llCheckout))
        steps.add(findViewById<LinearLayout>(R.id.llPaymentOptions))
        steps.add(findViewById<LinearLayout>(R.id.paymentLayout))

        currentStep = 0
        val buyBtn: Button = findViewById<Button>(R.id.btnBuy)
        ErrorUtils.setOnClickAction(buyBtn, com.app.tgtg.activities.purchase.checkout.CheckoutToggleAction(0, this))

        val payBtnOther: Button = findViewById<Button>(R.id.btnPaymentOther)
        ErrorUtils.setOnClickAction(payBtnOther, com.app.tgtg.activities.purchase.checkout.CheckoutToggleAction(1, this))

        // Donations skip the allergen step. Checkout is shown at once and currentStep is set to 1
        // without an animation; priceLoaded chooses between the price rows and the loader.
        if (isDonation) {
            currentStep = 1
            val allergens: LinearLayout = findViewById(R.id.llAllergens)
            allergens.visibility = View.GONE

            val checkout: LinearLayout = findViewById(R.id.llCheckout)
            checkout.visibility = View.VISIBLE

            if (priceLoaded) {
                val quantityAndPrice : LinearLayout = findViewById(R.id.quantityAndPrice)
                quantityAndPrice.visibility = View.VISIBLE

                val priceLoader: LinearLayout = findViewById(R.id.priceLoader)
                priceLoader.visibility = View.GONE
            } else {
                val quantityAndPrice: LinearLayout = findViewById(R.id.quantityAndPrice)
                quantityAndPrice.visibility = View.GONE

                val priceLoader: LinearLayout = findViewById(R.id.priceLoader)
                priceLoader.visibility = View.VISIBLE
            }
            AnalyticsTracker.instance.trackScreenNameEvent(AnalyticsEvent.SCREEN_CHECKOUT)
            setupDonationUi()
        }

        // Maps the order state's ordinal to reservation error texts: 0 is user blocked, 1 is sale
        // closed (with its own button text), 2 is sold out, 3 is over the user limit and 4 is
        // insufficient stock. Null or any other ordinal gets the unknown-state texts. The payment
        // views are cleared before the dialog appears, and checkout is shown again.
        val orderStateObserver =
            Observer<CreateOrderResponse.CreateOrderState?> { orderState: CreateOrderResponse.CreateOrderState? ->
                val canceller = loadingDialog
                canceller?.hide() // close loading dialog

                val bundle = Bundle()
                if (orderState == null) {
                    bundle.putInt("title", R.string.reservation_error_title_unknown_state)
                    bundle.putInt("message", R.string.reservation_error_description_unknown_state)
                } else {
                    when (orderState.ordinal) {
                        0 -> {
                            bundle.putInt("title", R.string.reservation_error_title_user_blocked)
                            bundle.putInt("message", R.string.reservation_error_description_user_blocked)
                        }
                        1 -> {
                            bundle.putInt("title", R.string.reservation_error_title_sale_closed)
                            bundle.putInt("message", R.string.reservation_error_description_sale_closed)
                            bundle.putInt("button_text", R.string.reservation_error_btn_sale_closed)
                        }
                        2 -> {
                            bundle.putInt("title", R.string.reservation_error_title_sold_out)
                            bundle.putInt("message", R.string.reservation_error_description_sold_out)
                        }
                        3 -> {
                            bundle.putInt("title", R.string.reservation_error_title_over_user_limit)
                            bundle.putInt("message", R.string.reservation_error_description_over_user_limit)
                        }
                        4 -> {
                            bundle.putInt("title", R.string.reservation_error_title_insufficient_stock)
                            bundle.putInt("message", R.string.reservation_error_description_insufficient_stock)
                        }
                        else -> {
                            bundle.putInt("title", R.string.reservation_error_title_unknown_state)
                            bundle.putInt("message", R.string.reservation_error_description_unknown_state)
                        }
                    }
                }
                hideLoading()
                hideAlternativePaymentViews()

                val errorFragment = ErrorDialogFragment()
                errorFragment.arguments = bundle
                errorFragment.show(childFragmentManager, "error_view")
                showStep(1)
            }

        // Rebuilds the payment icon row. Icons are deduplicated by resource id, so two types that
        // share an icon show it once, and the HashSet gives no fixed order. With more than three
        // icons, a global layout listener receives the row and the icon set.
        val paymentTypesObserver = object : Observer<List<PaymentType>?> {
            override fun onChanged(paymentTypes: List<PaymentType>?) {
                findViewById<LinearLayout>(R.id.llPaymentMethods).removeAllViews()

                findViewById<LinearLayout>(R.id.llPaymentMethods).visibility = View.VISIBLE
                val paymentIconIds = HashSet<Int>()
                if (paymentTypes != null) {
                    for (paymentType in paymentTypes) {
                        paymentIconIds.add(paymentType.iconResId)
                    }
                }
                for (paymentIconId: Int in paymentIconIds) {
                    findViewById<LinearLayout>(R.id.llPaymentMethods).addView(
                        PaymentIconView(context, paymentIconId)
                    )
                }
                if (findViewById<LinearLayout>(R.id.llPaymentMethods).childCount > 3) {
                    val paymentMethodsView = findViewById<LinearLayout>(R.id.llPaymentMethods)
                    paymentMethodsView.viewTreeObserver.addOnGlobalLayoutListener(
                        PaymentMethodsLayoutListener(
                            paymentMethodsView,
                            PaymentIconsOwner(this@EmbeddedCheckoutFragment),
                            paymentIconIds
                        )
                    )

                }
            }
        }

        // Runs when payment methods are loaded and needs a non-empty paymentMethodsResponse,
        // because element 0 is read below. A sold-out item (0 available) gets the sold-out dialog
        // and the checkout step; otherwise the quantity starts at 1.
        val paymentMethodsLoadedObserver =
            Observer<Boolean?> { _ ->
                val canceller = loadingDialog
                canceller?.hide() // close loading dialog
                val priceCalculationAsync: PriceCalculation? = viewModel.getPriceCalculationAsync(1)
                showPriceBreakdown(priceCalculationAsync)
                // The icon row appears only when there is more than one method; the branch further
                // down sets its visibility again.
                setPaymentMethodsVisible(viewModel.paymentMethodsResponse.size > 1)
                if (viewModel.availableItemCount == 0) { // sold out
                    val bundle = Bundle()
                    bundle.putInt("title", R.string.reservation_error_title_sold_out)
                    bundle.putInt("message", R.string.reservation_error_description_sold_out)

                    hideLoading()
                    hideAlternativePaymentViews()

                    val errorFragment = ErrorDialogFragment()
                    errorFragment.arguments = bundle
                    errorFragment.show(childFragmentManager, "error_view")
                    showStep(1)
                } else {
                    setQuantity(1)
                }
                // Each donation toggle shows the price for 1, 2 or 3 units as its text, textOn and
                // textOff alike, so checking a toggle never changes its label.
                if (isDonation) {
                    val priceOne = viewModel.getPriceText(1)
                    val priceTwo = viewModel.getPriceText(2)
                    val priceThree = viewModel.getPriceText(3)

                    val donationOne = findViewById<ToggleButton>(R.id.donationOne)
                    donationOne.text = priceOne
                    donationOne.textOn = priceOne
                    donationOne.textOff = priceOne
                    donationOne.visibility = View.VISIBLE

                    val donationTwo = findViewById<ToggleButton>(R.id.donationTwo)
                    donationTwo.text = priceTwo
                    donationTwo.textOn = priceTwo
                    donationTwo.textOff = priceTwo
                    donationTwo.visibility = View.VISIBLE

                    val donationThree = findViewById<ToggleButton>(R.id.donationThree)
                    donationThree.text = priceThree
                    donationThree.textOn = priceThree
                    donationThree.textOff = priceThree
                    donationThree.visibility = View.VISIBLE

                    setQuantity(1)
                    setBuyEnabled(true)
                } else {
                    // Non-donation items reveal the quantity layout and get their decrease and
                    // increase listeners here, after setQuantity(1) has set the buttons' state.
                    val oldLayout = findViewById<LinearLayout>(R.id.oldLayout)
                    oldLayout.visibility = View.VISIBLE

                    val decreaseBtn = findViewById<ImageView>(R.id.ivDecreaseQuantity)
                    decreaseBtn.setOnClickListener(QuantityClickListener(0, this))

                    val increaseBtn = findViewById<ImageView>(R.id.ivIncreaseQuantity)
                    increaseBtn.setOnClickListener(QuantityClickListener(1, this))
                    setBuyEnabled(true)
                }

                // The first method chooses the buy button text. A saved Adyen method shows its
                // last four digits in the pay-with-card string, a voucher shows its display value,
                // and anything else shows the generic buy text. For the first two cases, the
                // other-payment button replaces the icon row.
                val btnText: String
                if (viewModel.paymentMethodsResponse[0].providerType.startsWith("adyenSavedPaymentMethod")) {
                    setOtherPaymentVisible(true)
                    setPaymentMethodsVisible(false)

                    btnText = String.format(
                        getString(R.string.checkout_view_buy_button_pay_with_card_nr),
                        viewModel.paymentMethodsResponse[0].lastFourDigits
                    )
                } else  if (viewModel.paymentMethodsResponse[0].paymentProvider.startsWith("VOUCHER")) {
                    setOtherPaymentVisible(true)
                    setPaymentMethodsVisible(false)
                    btnText = viewModel.paymentMethodsResponse[0].recurringInfo!!.getDisplayValue(viewModel.paymentMethodsResponse[0].paymentType!!)!!
                } else {
                    setPaymentMethodsVisible(true)
                    setOtherPaymentVisible(false)
                    btnText = getString(R.string.checkout_view_buy_button)
                }

                val buyButton: Button = findViewById<Button>(R.id.btnBuy)
                buyButton.visibility = View.VISIBLE
                buyButton.text = btnText

                val stored: ArrayList<Any> = ArrayList<Any>()
                val payments: ArrayList<Any> = ArrayList<Any>()
                // Here a saved method needs an exact providerType match, whereas the button text
                // above uses startsWith.
                for (paymentsMethods: PaymentMethods in viewModel.paymentMethodsResponse) {
                    if (paymentsMethods.providerType == "adyenSavedPaymentMethod") { // stored payment methods
                        stored.add(paymentsMethods)
                    } else {
                        payments.add(paymentsMethods)
                    }
                }

                // Stored methods come first, then a "Header" entry only when there is at least one
                // stored method, then the rest. For example, two stored and three other methods
                // give stored, stored, Header, other, other, other, and the adapter disables the
                // header at position 2.
                val objectItems: ArrayList<Any> = ArrayList()
                if (stored.size > 0) {
                    objectItems.addAll(stored)
                    objectItems.add("Header")
                }
                objectItems.addAll(payments)

                val optionList = findViewById<ListView>(R.id.optionList)
                optionList.adapter =
                    PaymentOptionAdapter(requireContext(), objectItems)
                optionList.onItemClickListener =
                    PaymentMethodSelectListener(this, objectItems)
                AnalyticsTracker.instance.trackEvent(
                    AnalyticsEvent.CORE_PURCHASE_STARTED,
                    mapOf("Is_Donation" to isDonation)
                )
                // Reports the current step index to the view model once the methods are shown.
                viewModel.updateStep(currentStep)
            }

        // A true value preselects the first loaded method and hands it to PaymentViewModel. A
        // false value hides the overlay and opens the payment options step.
        val orderReservedObserver =
            Observer<Boolean> {
                if (it) {
                    selectedPaymentMethods = viewModel.paymentMethodsResponse[0]
                    paymentViewModel.onPaymentMethodSelected(viewModel.paymentMethodsResponse[0])
                } else {
                    loadingDialog?.hide() // close loading dialog
                    showStep(2) /* Payment options view */
                }
            }

        // Ordinals 0 and 3 show their own error. Ordinal 4 shows the cancelled popup only when
        // cancelRequested is set, and any other ordinal shows nothing. Every value, including
        // null, resets cancelRequested and cancels the pay and poll jobs.
        val cancelOrderErrorObserver =
            Observer<CancelOrderErrorState?> {
                if (it != null) {
                    when (it.ordinal) {
                        0 -> showErrorDialog(
                            this,
                            R.string.cancel_order_error_already_cancelled
                        )
                        3 -> showErrorDialog(
                            this,
                            R.string.cancel_order_error_deadline_exceeded
                        )
                        4 -> if (cancelRequested) {
                            showErrorDialog(
                                this,
                                R.string.order_has_been_canceled_popup_title
                            )
                        }
                    }
                }
                cancelRequested = false
                paymentViewModel.payJob?.cancel()
                paymentViewModel.pollJob?.cancel()
            }

        // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again for each new view.
        viewModel.cancelOrderStateLiveData.observe(viewLifecycleOwner, cancelOrderErrorObserver)
        viewModel.errorStateLiveData.observe(viewLifecycleOwner, paymentErrorObserver)
        viewModel.orderStateLiveData.observe(viewLifecycleOwner, orderStateObserver)
        viewModel.paymentTypesLiveData.observe(viewLifecycleOwner, paymentTypesObserver)
        viewModel.paymentMethodsLoadedEvent.observe(viewLifecycleOwner, paymentMethodsLoadedObserver)
        viewModel.orderReservedLiveData.observe(viewLifecycleOwner, orderReservedObserver)
        viewModel.pollTimeoutLiveData.observe(viewLifecycleOwner, pollTimeoutObserver)

        // A null store name becomes empty, and an empty name hides the field.
        var storeName = viewModel.item.store.storeNameAndBranch
        if (storeName == null) {
            storeName = ""
        }
        if (AppUtils.isNullOrEmpty(storeName)) {
            val tvStoreName: TextView = findViewById<TextView>(R.id.tvStoreName)
            tvStoreName.visibility = View.GONE
        } else {
            val tvStoreName: TextView = findViewById<TextView>(R.id.tvStoreName)
            tvStoreName.text = storeName
        }

        val name = viewModel.item.information.name
        if (AppUtils.isNullOrEmpty(name)) {
            val tvItemName: TextView = findViewById<TextView>(R.id.tvItemName)
            tvItemName.visibility = View.GONE
        } else {
            val tvItemName: TextView = findViewById<TextView>(R.id.tvItemName)
            tvItemName.text = name
        }

        val pickupInterval = viewModel.item.pickupInterval
        val itemState = viewModel.item.itemState

        // Donations hide the pickup block. Other items without a pickup interval keep the layout's
        // default pickup text.
        if (isDonation) {
            val pickUp: LinearLayout = findViewById(R.id.pickup)
            pickUp.visibility = View.GONE

        } else if (pickupInterval != null) {
            val tvPickupTime: TextView = findViewById(R.id.tvPickupTime)
            tvPickupTime.text = ItemUtils.formatPickupTime(requireContext(), pickupInterval, itemState, false)
        }

        // The terms string must take two format arguments, which wrap part of it in an anchor
        // pointing to termsUrl.
        val t = "<a href='" + AuthStore.instance.settings.termsUrl + "'>"
        val res = getResources().getString(R.string.checkout_view_terms_and_privacy_policy)
        val formattedHtml = String.format(res, t, "</a>")
        val str: Spanned
        // The overload with flags only exists from Android N; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            str = Html.fromHtml(formattedHtml, Html.FROM_HTML_MODE_LEGACY)
        } else {
            str = Html.fromHtml(formattedHtml)
        }

        val strBuilder = SpannableString(str)

        val tvTerms: TextView = findViewById(R.id.tvTerms)
        tvTerms.setLinkTextColor(ContextCompat.getColorStateList(requireContext(), android.R.color.black))
        val urls = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)

        // Each URLSpan is swapped for a LinkHandler over the same start and end, so taps go
        // through its network check.
        for (span: URLSpan in urls) {
            val url: String = span.url
            val handler = LinkHandler(url)
            val start: Int = strBuilder.getSpanStart(span)
            val end: Int = strBuilder.getSpanEnd(span)
            strBuilder.removeSpan(span)
            strBuilder.setSpan(handler, start, end, 0)
        }

        // Without LinkMovementMethod, taps on the spans would not reach LinkHandler.
        tvTerms.movementMethod = LinkMovementMethod.getInstance()

        tvTerms.text = strBuilder


        val bankTransactionFee = AuthStore.instance.settings.bankTransactionFee
        // A fee of 5 becomes "5%" in the warning text; a null fee hides the warning.
        val formattedBankTransactionFee = if (bankTransactionFee == null) {null} else "$bankTransactionFee%"
        if (formattedBankTransactionFee == null) {
            val llFeeWarning: LinearLayout = findViewById(R.id.llFeeWarning)
            llFeeWarning.visibility = View.GONE
        } else {
            val tvFeeWarning: TextView = findViewById(R.id.tvFeeWarning)
            tvFeeWarning.text = resources.getString(R.string.checkout_view_fee_warning, formattedBankTransactionFee)

            val llFeeWarning: LinearLayout = findViewById(R.id.llFeeWarning)
            llFeeWarning.visibility = View.VISIBLE
        }


        // Buy stays disabled until the payment-methods-loaded observer enables it.
        setBuyEnabled(false)
        // When the view model still reports loading as shown, order creation starts again with the
        // overlay up and the quantity buttons locked.
        if (viewModel.loadingShown) {
            showLoading()
            setDecreaseEnabled(false)
            setIncreaseEnabled(false)
            val checkoutViewModel = viewModel
            checkoutViewModel.viewModelScope.launch { checkoutViewModel.createOrder() }
        }

        // Runs setupDonationUi again after the earlier call in this method, which resets the
        // selection to the first toggle.
        if (isDonation) {
            setupDonationUi()
        }

        val activity = requireActivity()
        val paymentContext = PaymentContext(activity)

        // The 3DS2 component comes from its provider and is cast. Its results and the redirect
        // component's results go to AdyenActionDataObserver with kinds 0 and 1, and redirect
        // errors go to ComponentErrorObserver. Both components are observed with this fragment as
        // owner rather than the view lifecycle.
        val adyen3DS2Component: ActionComponent<*>? = Adyen3DS2Component.PROVIDER.get(requireActivity(), null)
        val adyen3DS2Component1 = adyen3DS2Component as Adyen3DS2Component
        adyen3DS2Component1.observe(this, AdyenActionDataObserver(0, this))
        val threeDs2ChallengeObserver = ThreeDs2ChallengeObserver(this, adyen3DS2Component1)

        redirectComponent = RedirectComponent.PROVIDER.get(requireActivity())
        redirectComponent?.observeErrors(this, ComponentErrorObserver(this))
        redirectComponent!!.observe(this, AdyenActionDataObserver(1, this))
        val redirectActionObserver = RedirectActionObserver(this)
        val actionObserver = ActionObserver(this)
        val bcmcMethodObserver =
            BcmcMethodObserver(this, paymentContext)
        // The observers are created first and bound to PaymentViewModel events below; for the
        // shared observer classes, the number passed selects which handler applies.
        val reauthorizationObserver = CheckoutStoredPaymentObserver(0, this)
        val cardMethodObserver = CardMethodObserver(this)
        val storedMethodObserver = StoredMethodObserver(this)
        val voucherMethodObserver = PaymentMethodsObserver(2, this)
        val storedBcmcObserver = PaymentMethodsObserver(1, this)
        val adyenPayloadObserver = PaymentStateObserver(1, this)
        val idealMethodObserver =
            IdealMethodObserver(this, paymentContext)
        val googlePayAvailabilityObserver = GooglePayAvailabilityObserver(this)
        val paidOrderObserver = PaymentStateObserver(2, this)
        val paymentFailedObserver = PaymentStateObserver(3, this)
        val newSavedMethodObserver = PaymentStateObserver(0, this)
        val biometricCardObserver = PaymentMethodsObserver(0, this)
        val paymentAbortedObserver = CheckoutStoredPaymentObserver(1, this)
        // Shadows the property: from here on in this method, viewModel means paymentViewModel.
        val viewModel = paymentViewModel

        viewModel.cardEvent.observe(viewLifecycleOwner, cardMethodObserver)
        viewModel.getStoredPaymentEvent().observe(viewLifecycleOwner, storedMethodObserver)
        viewModel.reauthorizationRequiredEvent.observe(viewLifecycleOwner, reauthorizationObserver)
        viewModel.voucherMethodEvent.observe(viewLifecycleOwner, voucherMethodObserver)
        viewModel.idealMethodEvent.observe(viewLifecycleOwner, idealMethodObserver)
        viewModel.bcmcMethodEvent.observe(viewLifecycleOwner, bcmcMethodObserver)
        viewModel.storedBcmcEvent.observe(viewLifecycleOwner, storedBcmcObserver)
        viewModel.googlePayAvailabilityEvent.observe(viewLifecycleOwner, googlePayAvailabilityObserver)
        viewModel.adyenPayloadEvent.observe(viewLifecycleOwner, adyenPayloadObserver)
        viewModel.qrCodeActionEvent.observe(viewLifecycleOwner, redirectActionObserver)
        viewModel.actionEvent.observe(viewLifecycleOwner, actionObserver)
        viewModel.threeDs2ChallengeEvent.observe(viewLifecycleOwner, threeDs2ChallengeObserver)
        viewModel.paymentResultEvent.observe(viewLifecycleOwner, paidOrderObserver)
        viewModel.paymentFailedEvent.observe(viewLifecycleOwner, paymentFailedObserver)
        viewModel.newSavedMethodEvent.observe(viewLifecycleOwner, newSavedMethodObserver)
        viewModel.biometricCardEvent.observe(viewLifecycleOwner, biometricCardObserver)
        viewModel.errorEvent.observe(viewLifecycleOwner, orderErrorObserver)
        viewModel.paymentAbortedEvent.observe(viewLifecycleOwner, paymentAbortedObserver)
        // The same pollTimeoutObserver also handles this timeout.
        viewModel.paymentTimeoutEvent.observe(viewLifecycleOwner, pollTimeoutObserver)

        val btnBackArrow: ImageView = findViewById(R.id.btnBackArrow)
        // The back arrow and the cancel button use CheckoutCloseFunction kinds 0 and 1.
        ErrorUtils.setOnClickAction(btnBackArrow, CheckoutCloseFunction(0, this))
        val btnCancel: Button = findViewById(R.id.btnCancel)
        ErrorUtils.setOnClickAction(btnCancel, CheckoutCloseFunction(1, this))
    }


    /** A step change in progress: the sheet and the step it moves to. */
    class StepTransition(val fragment: EmbeddedCheckoutFragment, val step: Int)

    /** The sheet whose payment icons are laid out. */
    class PaymentIconsOwner(val fragment: EmbeddedCheckoutFragment)

    /** The sheet that is left for Discover. */
    class LeaveCheckout(val fragment: EmbeddedCheckoutFragment)

    /** Closes the generic error dialog: the order that timed out is given up. */
    class ErrorDialogDismissAction(private val fragment: EmbeddedCheckoutFragment) : () -> Unit {
        override fun invoke() {
            fragment.cancelOrder(false, "Timeout_Dialog")
        }
    }

    /**
     * Delegates to the companion showCardPayment with this fragment.
     */
    fun showCardPayment(storedPaymentMethod: StoredPaymentMethod) = showCardPayment(this, storedPaymentMethod)

    /**
     * retry is passed on as fromDialog, so true logs the debug event and enables the cancelled
     * popup.
     */
    fun cancelOrderDefault(retry: Boolean) = cancelOrder(retry)

    /**
     * Unlike findViewById, it returns null instead of throwing when the view is gone or the id is
     * absent.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun setDonationSelection(selection: Int) = setDonationSelection(this, selection)

    companion object {
        // Exposes the view models and openReceipt under fixed JVM names for callers that use those
        // names.
        @JvmStatic
        @JvmName("access\$getPaymentViewModel\$p")
        fun paymentViewModelOf(fragment: EmbeddedCheckoutFragment) = fragment.paymentViewModel

        @JvmStatic
        fun getPaymentViewModel(fragment: EmbeddedCheckoutFragment) = fragment.paymentViewModel

        @JvmStatic
        @JvmName("access\$getViewModel\$p")
        fun viewModelOf(fragment: EmbeddedCheckoutFragment) = fragment.viewModel

        @JvmStatic
        @JvmName("access\$openReceipt")
        fun openReceiptOf(fragment: EmbeddedCheckoutFragment, receiptId: String) = openReceipt(fragment, receiptId)


        // isCancelable false stops back and outside taps from dismissing the dialog by default.
        // should_finish tells openReceipt whether to finish the activity after a purchase.
        fun newInstance(item: Item, enterFrom: String?, returnUrl: String, finishAffinity: Boolean): EmbeddedCheckoutFragment {
            val fragment = EmbeddedCheckoutFragment()
            fragment.isCancelable = false
            val args = Bundle().apply {
                putParcelable("item", item);
                putString("enter_from", enterFrom)
                putString("return_url", returnUrl)
                putBoolean("should_finish", finishAffinity)
            }
            fragment.arguments = args
            return fragment
        }

        // Beyond checkout, back re-enables buy and other payment and cancels the order, which
        // returns to checkout. At the allergen or checkout step, it cancels and closes the sheet.
        // The source records the step, for example "Back_Pressed_From 3". cancelOrder does nothing
        // while an authorization is in flight, but dismiss still runs at steps 0 and 1.
        @JvmStatic
        fun onBackPressedCancel(fragment: EmbeddedCheckoutFragment) {
            val event = AnalyticsEvent.DEBUG_CANCEL_ORDER
            fragment.loadingDialog?.hide()

            if (fragment.currentStep > 1) {
                fragment.setBuyEnabled(true)
                fragment.setOtherPaymentEnabled(true)
                AnalyticsTracker.instance.trackEvent(
                    event,
                    mapOf(
                        "Source" to "Back_Pressed_From " + fragment.currentStep,
                        "OrderId" to fragment.viewModel.currentOrderId(),
                        "PaymentId" to (fragment.paymentViewModel.paymentId ?: "")
                    )
                )
                fragment.cancelOrder(false, null)

            } else {
                AnalyticsTracker.instance.trackEvent(
                    event,
                    mapOf(
                        "Source" to "Back_Pressed_From " + fragment.currentStep,
                        "OrderId" to fragment.viewModel.currentOrderId(),
                        "PaymentId" to (fragment.paymentViewModel.paymentId ?: "")
                    )
                )
                fragment.cancelOrder(false, null)
                fragment.dismiss()
            }
        }

        // Checks exactly the chosen toggle. A ToggleButton flips itself before its click listener
        // runs, so setting the states here keeps a tapped toggle that was already checked still
        // checked. The selection also becomes the priced quantity; a value outside 1 to 3 unchecks
        // all three, and setQuantity clamps it.
        @JvmStatic
        fun setDonationSelection(fragment: EmbeddedCheckoutFragment, selection: Int) {
            val one = fragment.findViewById<ToggleButton>(R.id.donationOne)
            one.isChecked = selection == 1

            val two = fragment.findViewById<ToggleButton>(R.id.donationTwo)
            two.isChecked = selection == 2

            val three = fragment.findViewById<ToggleButton>(R.id.donationThree)
            three.isChecked = selection == 3

            fragment.setQuantity(selection)
        }

        // Needs a price calculation with an including-taxes price for the current quantity, and a
        // tracker context, because all of them are dereferenced. It reports the value, currency
        // and quantity to Leanplum, AppsFlyer, Amplitude and Firebase, hides the overlay, and
        // starts the post-purchase flow.
        @JvmStatic
        fun openReceipt(fragment: EmbeddedCheckoutFragment, receiptId: String) {
            val tracker = AnalyticsTracker.instance
            val currency = fragment.viewModel.getPriceCalculationAsync(fragment.viewModel.quantity)!!.priceIncludingTaxes!!.currency
            val value = fragment.viewModel.getPriceCalculationAsync(fragment.viewModel.quantity)!!.priceIncludingTaxes!!.value
            val quantity = fragment.viewModel.quantity
            Leanplum.trackPurchase(
                "Core_Purchase_Completed", value, currency,
                hashMapOf("quantity" to quantity)
            )
            val appsFlyerValues = hashMapOf<String, Any?>(
                "af_revenue" to value,
                "af_currency" to currency,
                "af_quantity" to quantity
            )
            AppsFlyerLib.getInstance().trackEvent(tracker.context, "af_purchase", appsFlyerValues)
            Amplitude.getInstance().logEvent(
                "Core_Purchase_Completed",
                JSONObject().put("Quantity", quantity)
            )
            val context = tracker.context
            FirebaseAnalytics.getInstance(context!!).logEvent("Core_Purchase_Completed", null)
            fragment.loadingDialog?.hide()
            val activity = fragment.requireActivity()
            var sharingUrl = fragment.item?.sharingUrl
            if (sharingUrl == null) {
                sharingUrl = ""
            }
            val isDonation = fragment.isDonation
            var storeName = fragment.item?.store?.storeName
            if (storeName == null) {
                storeName = ""
            }
            val isWeCare = fragment.viewModel.item.store.weCare
            // Defaults to true when the argument is absent, which finishes the activity after the
            // flow starts.
            val finishAffinity  = fragment.requireArguments().getBoolean("should_finish", true)

            val destinations: ArrayList<String>
            // Donations get the donation success screen and no phone steps. Other items get the
            // success screen followed by email and phone steps. Every list ends at DISCOVER.
            if (isDonation) {
                destinations = arrayListOf("DONATION_SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "DISCOVER")
            } else if (isWeCare) {
                destinations = arrayListOf("SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "PHONE_EXPLANATION", "PHONE_PROMPT", "DISCOVER")
            } else {
                destinations = arrayListOf("SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "PHONE_EXPLANATION", "PHONE_PROMPT", "DISCOVER")
            }

            val extras = Bundle().apply {
                putString("receiptId", receiptId)
                putStringArrayList("destinations", destinations)
                putString("sharingUrl", sharingUrl)
                putString("storeName", storeName)
                putBoolean("isWeCare", isWeCare)
                putBoolean("finishAffinity", finishAffinity)
            }

            ErrorUtils.startPostPurchaseFlow(activity, extras)

            if (finishAffinity) { activity.finish() }
        }

        /**
         * Unlike the dialog in pollTimeoutObserver, cancelable is left at the builder's default.
         */
        fun showErrorDialog(fragment: EmbeddedCheckoutFragment, message: Int) {
            val builder = AlertDialogBuilder(fragment.requireActivity())
            builder.setMessage(message)
            builder.setPositiveButton(android.R.string.ok)
            builder.outsideTouchable = true
            builder.setAnchor(fragment.requireView())
            builder.show()
        }

        @JvmStatic
        fun showCardPayment(fragment: EmbeddedCheckoutFragment, storedPaymentMethod: StoredPaymentMethod) {
            val cardBuilder =
                CardConfiguration.Builder(fragment.requireActivity())
            // A default Server is created when none is set, so that its production flag can choose
            // the Adyen environment and the public key.
            if (ApiClient.server == null) {
                ApiClient.server = Server()
            }
            val cardEnvironmentBuilder = cardBuilder.setEnvironment(
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            )
            if (ApiClient.server == null) {
                ApiClient.server = Server()
            }
            val cardConfiguration = cardEnvironmentBuilder.setPublicKey(
                if (ApiClient.server!!.production) "ADYEN_PRODUCTION_PUBLIC_KEY" else "ADYEN_TEST_PUBLIC_KEY"
            ).build()

            // The card component is built from the stored method, and its view replaces anything
            // already in the payment area.
            val cardComponent = CardComponent(
                storedPaymentMethod,
                cardConfiguration
            )
            val cardView = CardView(fragment.requireActivity())
            cardView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val paymentUis = fragment.findViewById<LinearLayout>(R.id.paymentUis)
            paymentUis.removeAllViews()
            paymentUis.addView(cardView)
            // The pay button shows the formatted total for the current quantity; a missing
            // calculation throws.
            val priceAsync: PriceCalculation? = fragment.viewModel.getPriceCalculationAsync(fragment.viewModel.quantity)
            val price = PriceFormatter.formatPrice(priceAsync!!.priceIncludingTaxes)
            val paymentTitle = PaymentType.CREDITCARD.titleResId
            fragment.setPaymentTitleAndPrice(paymentTitle, price)
            cardView.attach(
                cardComponent,
                fragment.viewLifecycleOwner
            )
            // Card state goes to StoredCardStateObserver together with the component, and both are
            // tied to the view lifecycle.
            cardComponent.observe(
                /* owner= */ fragment.viewLifecycleOwner,
                StoredCardStateObserver(fragment, cardComponent)
            )
        }
    }
}
