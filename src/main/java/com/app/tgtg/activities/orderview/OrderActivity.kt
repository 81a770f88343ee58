/*
 * Shows one order and rebuilds the screen each time the view model delivers a new copy of it.
 * onCreate asks the view model to fetch the order named by the intent's ORDERID extra. Every
 * delivery with a state goes to activityStateChanged, which compares the state with the last one
 * seen and then sets the list items, the bottom sheet animations, the countdown timers, the rating
 * notification and the result code for that state. Fields carry this across deliveries: the
 * previous state, both timers, and the tooltip and banner flags. The runnables, consumers and
 * listeners built here receive the activity itself.
 */
package com.app.tgtg.activities.orderview

import unnamed.OrderCollectedFunction
import unnamed.OrderSheetShowFunction
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.util.Consumer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.order.AppPreferences
import app.data.order.AppSettingsRepository
import app.data.order.AuthStore
import app.dialogs.AlertDialogBuilder
import com.app.tgtg.views.LoadingOverlay
import app.core.common.errors.OrderError
import app.core.common.events.EventObserver
import app.navigation.base.BaseMarginActivity
import app.extensions.setOnClick
import app.core.common.screens.order.SheetHiddenRunnable
import app.core.common.screens.order.CollectCountDownTimer
import app.core.common.screens.order.CollectionActivatedConsumer
import app.core.common.screens.order.ListPaddingRunnable
import app.core.common.screens.order.OrderAdapter
import app.core.common.screens.order.OrderRepository
import app.core.common.screens.order.RedeemerFadedOutConsumer
import app.core.common.screens.order.OrderViewModel
import app.core.common.screens.order.RedeemCountDownTimer
import app.core.common.screens.order.RedeemListener
import app.core.common.screens.order.SheetSlideInRunnable
import app.core.common.screens.order.SheetSlideOutRunnable
import app.core.common.screens.order.TapToCollectListener
import app.core.common.screens.order.views.ActionsDelegate
import app.core.common.screens.order.views.GooglePlayBanner
import app.core.common.screens.order.views.PickupDelegate
import app.core.common.screens.order.views.RedeemDelegate
import app.core.common.screens.support.contact.reasons.ContactReason
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.core.common.services.notifications.OrderNotificationScheduler
import app.navigation.util.AnimationListenerAdapter as AnimationCallbacks
import app.utils.AnimationListener as AnimatorCallbacks
import app.util.AppUtils
import app.util.ItemUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class OrderActivity : BaseMarginActivity() {

    /**
     * Null until the first delivery, so the first state shown never counts as a change; after that
     * it holds the last state handled.
     */
    private var previousOrderState: OrderState? = null
    /**
     * Both timers exist only while the order is in the ordinal 0 state with collection not yet
     * enabled; a state change and onDestroy cancel them.
     */
    private var collectCountDown: CountDownTimer? = null
    private var redeemCountDown: CountDownTimer? = null
    /**
     * Becomes true only once the tooltip has finished fading in, so touches during the 1.5 s delay
     * and the fade do not hide it.
     */
    private var tooltipShowing: Boolean = false
    private var collectionEnabled = false
    /**
     * Upper-cased state name reported by trackScreen; while null, trackScreen sends nothing.
     */
    private var orderStateName: String? = null
    /**
     * Reported as Swipe_Active; true only in the ordinal 0 state once the pickup interval has
     * begun.
     */
    private var tapToCollectActive = false
    private var unusedCounterA = 0
    private var unusedCounterB = 0
    /**
     * Tells onResume whether to set up the banner view; set when the banner is inserted and
     * cleared once collection is enabled.
     */
    private var googlePlayBannerPending = false
    /**
     * The delegates are created on first use and reused, so each setItems call puts the same
     * instances back into the adapter.
     */
    private val actionsDelegate by lazy { ActionsDelegate(this) }
    private val pickupDelegate by lazy { PickupDelegate(this) }
    private val redeemDelegate by lazy { RedeemDelegate(this, this) }
    private val googlePlayBanner by lazy { GooglePlayBanner(this) }
    private val loadingDialog by lazy { LoadingOverlay(this) }
    /**
     * Created on the first findViewCached call and never cleared.
     */
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var bottomsheetBehavior: BottomSheetBehavior<View>
    /**
     * The factory gets the application context rather than the activity, so the repository does
     * not hold this activity.
     */
    val viewModel: OrderViewModel by viewModels { OrderViewModel.Factory(OrderRepository(applicationContext)) }
    private var orderAdapter = OrderAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.order_view_container)
        findViewCached<TextView>(R.id.tvToolbarTitle).text = getString(R.string.order_toolbar_title)
        findViewCached<ImageButton>(R.id.ivToolbarBack).setOnClick { onBackPressed() }
        bottomsheetBehavior = BottomSheetBehavior.from<View>(findViewCached<CoordinatorLayout>(R.id.orderBottomSheet))
        // Without the ORDERID extra the activity shows an error and closes. With it,
        // getStringExtra must return a non-null string, or the !! throws.
        if (intent.hasExtra("ORDERID")) {
            viewModel.fetchOrder(intent.getStringExtra("ORDERID")!!)
            viewModel.orderData.observe(this, { orderData: Order? ->
                loadingDialog.dismiss()
                // A null order and an order with a null state are handled alike: toast, then
                // close. This is what lets activityStateChanged use !! on the state.
                when (orderData?.state) {
                    null -> {
                        Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                        finishAfterTransition()
                    }
                    else -> activityStateChanged(orderData!!)
                }
            })
            // Every error path ends in a long toast. Only the reasons listed get their own
            // handling; any other OrderError, and any other Throwable, shows the generic message.
            viewModel.error.observe(this, EventObserver { throwable: Throwable ->
                val resId: Int = when (throwable) {
                    is OrderError -> when (throwable.reason) {
                        "ORDER_NOT_REDEEMABLE" -> {
                            // Puts the redeemer's progress back to zero so it can be used again
                            // after the server refused the redemption.
                            findViewCached<OrderRedeemer>(R.id.orderRedeemer).setProgress(0)
                            R.string.generic_err_undefined_error
                        }
                        "CANCEL_FAILED_ALREADY_REDEEMED" -> {
                            // The three cancel failures close the loading overlay first, so it
                            // does not stay over the toast.
                            loadingDialog.dismiss()
                            R.string.cancel_order_error_already_redeemed
                        }
                        "CANCEL_FAILED_ALREADY_CANCELLED" -> {
                            loadingDialog.dismiss()
                            R.string.cancel_order_error_already_cancelled
                        }
                        "CANCEL_FAILED_DEADLINE_EXCEEDED" -> {
                            loadingDialog.dismiss()
                            R.string.cancel_order_error_deadline_exceeded
                        }
                        else -> R.string.generic_err_undefined_error
                    }
                    else -> R.string.generic_err_undefined_error
                }
                Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show()
            })
            // Insets are applied only on the path that keeps the activity open.
            applyWindowInsets()
        } else {
            Toast.makeText(this, R.string.error_no_order, Toast.LENGTH_LONG).show()
            finishAfterTransition()
        }
    }

    private fun activityStateChanged(orderData: Order) {
        // Runs for every delivery, including repeats of the same state, so each step below must
        // cope with being run again.
        orderAdapter.order = orderData
        orderStateName = orderData.state!!.name.toUpperCase()
        findViewCached<TextView>(R.id.storeNameBottomSheet).run {
            val itemNameView = findViewCached<TextView>(R.id.tvBottomsheetItemName)
            AppUtils.bindStoreAndItem(this@OrderActivity, this, orderData.storeName, itemNameView, orderData.itemName, orderData.quantity!!)
        }
        // True only when an earlier state exists and differs. Example: states 0 then 1 give true;
        // the first delivery, or 1 then 1 again, give false.
        val hasChanged = previousOrderState != null && orderData.state != previousOrderState
        previousOrderState = orderData.state // by this point we know we have a non-null state (see guard in the observer)
        // The waiting state's timers stop when the order leaves it.
        if (hasChanged) {
            collectCountDown?.cancel()
            redeemCountDown?.cancel()
        }
        // branches follow the declaration order of OrderState
        when (orderData.state?.ordinal) {
            // Puts the actions and pickup items in the list and slides the sheet up from its own
            // height over 500 ms, starting 500 ms later. The list padding follows after 1000 ms.
            0 -> {
                orderAdapter.setItems(listOf(actionsDelegate, pickupDelegate))
                findViewCached<TextView>(R.id.tvBottomSheetQuantityLabel).apply {
                    text = String.format(getString(R.string.order_status_quantity), orderData.quantity)
                }
                findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).apply {
                    val slideUpAnimation = TranslateAnimation(0f, 0f, height.toFloat(), 0f).apply {
                        duration = 500
                        fillAfter = true
                        interpolator = DecelerateInterpolator()
                        setAnimationListener(AnimationCallbacks(OrderSheetShowFunction(0, this@OrderActivity), OrderSheetShowFunction(1, this@OrderActivity)))
                    }
                    Handler().postDelayed(SheetSlideInRunnable(this@OrderActivity, slideUpAnimation), 500)
                    Handler().postDelayed(ListPaddingRunnable(this@OrderActivity), 1000)
                    // Both values are milliseconds from now to the interval start and go negative
                    // once the start has passed. Example: redeem start 10 minutes ahead gives
                    // 600,000.
                    val collectionTime: Long
                    val pickupTime: Long
                    // The synced clock or the device clock is used as "now", and both subtractions
                    // use the same source.
                    if (AppUtils.useSyncedTime(this@OrderActivity)) {
                        collectionTime = ItemUtils.parseIntervalMillis(orderData.redeemInterval!!.intervalStart) - ItemUtils.syncedTimeMillis()
                        pickupTime = ItemUtils.parseIntervalMillis(orderData.pickupInterval!!.intervalStart) - ItemUtils.syncedTimeMillis()
                    } else {
                        collectionTime = ItemUtils.parseIntervalMillis(orderData.redeemInterval!!.intervalStart) - System.currentTimeMillis()
                        pickupTime = ItemUtils.parseIntervalMillis(orderData.pickupInterval!!.intervalStart) - System.currentTimeMillis()
                    }
                    // Example: a pickup start 30 s ago gives pickupTime = -30,000, so collection
                    // is enabled; a start 1 ms ahead keeps it disabled.
                    collectionEnabled = pickupTime <= 0
                    bottomsheetBehavior.peekHeight = AppUtils.dpToPx(92)
                    // The seen flag is kept per user id, so each signed-in user sees the tooltip
                    // once. It is written straight away, before the fade-in even begins.
                    if (!AppPreferences.usersettings.getBoolean("${AuthStore.instance.currentUser().userId}_orderViewTooltipSeen", false)) {
                        findViewCached<LinearLayout>(R.id.tooltip).apply {
                            alpha = 0f
                            visibility = View.VISIBLE
                            // The tooltip fades in while moving down by 16 dp. The animator starts
                            // on its own after the 1500 ms startDelay, with no start() call.
                            animate().alpha(1f).yBy(AppUtils.dpToPx(16).toFloat()).setDuration(250).setListener(AnimatorCallbacks().apply {
                                onEnd = Consumer<Animator> { this@OrderActivity.tooltipShowing = true }
                            }).apply {
                                startDelay = 1500
                            }
                        }
                        AppPreferences.usersettings.edit().putBoolean("${AuthStore.instance.currentUser().userId}_orderViewTooltipSeen", true).apply()
                    }
                    // The banner needs the pickup to be more than 75 minutes away (4,500,000 ms)
                    // and the Play flag set. It is placed at list index 1, between actionsDelegate
                    // and pickupDelegate.
                    if (pickupTime > TimeUnit.MINUTES.toMillis(75)) {
                        if (AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
                            // Inserting after setItems puts the banner between the two delegates,
                            // and notifyItemInserted(1) makes the list animate that single row.
                            orderAdapter.items.add(1, googlePlayBanner)
                            orderAdapter.notifyItemInserted(1)
                            googlePlayBannerPending = true
                        }
                    }
                    // Before pickup, only one cancel control is visible, chosen by canCancel().
                    // Once pickup has begun, only the no-cancel one is visible.
                    if (!collectionEnabled) {
                        actionsDelegate.setCancelVisible(orderData.canCancel())
                        actionsDelegate.setNoCancelVisible(!orderData.canCancel())
                        // Old timers are cancelled before new ones are made, so redeliveries of
                        // this state do not leave extra timers running.
                        collectCountDown?.cancel()
                        redeemCountDown?.cancel()
                        collectCountDown = null
                        redeemCountDown = null
                        // set up countdown timers for unlock and pickup time
                        collectCountDown = CollectCountDownTimer(this@OrderActivity, pickupTime, pickupTime, 1000).start()
                        redeemCountDown = RedeemCountDownTimer(this@OrderActivity, collectionTime, collectionTime, 1000).start()
                    } else {
                        googlePlayBannerPending = false
                        actionsDelegate.setNoCancelVisible(true)
                        actionsDelegate.setCancelVisible(false)
                        // The collect button is enabled only on this branch; the timer path leaves
                        // it as it is.
                        findViewCached<Button>(R.id.tapToCollectBtn).apply {
                            isEnabled = true
                            setOnClick(TapToCollectListener(this@OrderActivity))
                            text = getString(R.string.order_bottom_sheet_collection_tap_to_collect)
                        }
                    }
                    findViewCached<OrderRedeemer>(R.id.orderRedeemer).setRedeemListener(RedeemListener(this@OrderActivity))
                    tapToCollectActive = collectionEnabled
                }
            }
            // The rating notification is scheduled only when the order enters this state while the
            // activity is open, and only for users who want push notifications.
            1 -> {
                if (hasChanged) {
                    if (OrderNotificationScheduler.instance == null) {
                        OrderNotificationScheduler.instance = OrderNotificationScheduler(this)
                    }
                    val scheduler = OrderNotificationScheduler.instance!!
                    if (AuthStore.instance.currentUser().wantsPushNotifications()) {
                        val sdf = SimpleDateFormat("HH:mm:ss")
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        // This builds "00:90:00". Parsed in UTC with SimpleDateFormat's default
                        // lenient mode, 90 minutes rolls over and gives 5,400,000 ms after the
                        // epoch, which is used as the delay.
                        val delay = "00:" + 90.toString() + ":00"
                        // The delay string is never empty, so the block always runs.
                        if (delay.isNotEmpty()) {
                            val purchaseRatingStart = AppSettingsRepository.instance.currentSettings().purchaseRatingStart
                            val purchaseRatingEnd = AppSettingsRepository.instance.currentSettings().purchaseRatingEnd
                            try {
                                val now = Calendar.getInstance()
                                val start = now.clone() as Calendar
                                // Both window bounds must read as "HH:mm", with hours at 0–1 and
                                // minutes at 3–4. Example: "10:30" sets 10:30:00 today. A null,
                                // short or non-numeric value throws and is caught below.
                                start.set(Calendar.HOUR_OF_DAY, purchaseRatingStart!!.substring(0, 2).toInt())
                                start.set(Calendar.MINUTE, purchaseRatingStart.substring(3, 5).toInt())
                                start.set(Calendar.SECOND, 0)
                                val startTime = start.time
                                val end = now.clone() as Calendar
                                end.set(Calendar.HOUR_OF_DAY, purchaseRatingEnd!!.substring(0, 2).toInt())
                                end.set(Calendar.MINUTE, purchaseRatingEnd.substring(3, 5).toInt())
                                end.set(Calendar.SECOND, 0)
                                val endTime = end.time
                                val notifyAt = now.clone() as Calendar
                                val date = Date()
                                // notifyAt is now plus the delay; it is used only to test against
                                // today's window.
                                date.time = System.currentTimeMillis() + sdf.parse(delay).time
                                notifyAt.time = date
                                val notifyTime = notifyAt.time
                                val delayDate = Date()
                                delayDate.time = sdf.parse(delay).time
                                var delayMillis = delayDate.time
                                // outside the rating window the notification moves to the next day's window start
                                if (notifyTime.before(startTime) || notifyTime.after(endTime)) {
                                    val tomorrow = start.clone() as Calendar
                                    tomorrow.add(Calendar.DATE, 1)
                                    delayMillis = tomorrow.time.time - System.currentTimeMillis()
                                }
                                val description = scheduler.context.getString(R.string.order_rating_notification_description)
                                val header = if (orderData.storeName != null) {
                                    String.format(scheduler.context.getString(R.string.order_rating_notification_header_with_name), orderData.storeName)
                                } else {
                                    scheduler.context.getString(R.string.order_rating_notification_header_no_name)
                                }
                                // The alarm time uses elapsedRealtime while the delay was measured
                                // on the wall clock; both are only added as millisecond spans.
                                scheduler.scheduleNotification(scheduler.buildRatingNotification(header, description, orderData), SystemClock.elapsedRealtime() + delayMillis)
                            } catch (e: Exception) {
                                // an unreadable rating window leaves the notification out
                            }
                        }
                    }
                }
                // If the collection time or state changed, the sheet collapses and the dim view
                // goes. Otherwise the list scrolls to the top and the redeemer fades out, with
                // RedeemerFadedOutConsumer running when the fade ends.
                val shouldCollapse = orderData.hasCollectionTimeChanged || orderData.hasCollectionStateChanged
                // The redeem item takes the pickup item's place, and any banner added in state 0
                // goes with it.
                orderAdapter.setItems(listOf(actionsDelegate, redeemDelegate))
                if (shouldCollapse) {
                    hideDimView()
                } else {
                    findViewCached<RecyclerView>(R.id.rvOrder).scrollToPosition(0)
                    // The fade runs only when neither collection flag is set; the consumer is
                    // called once the 250 ms fade ends.
                    findViewCached<OrderRedeemer>(R.id.orderRedeemer).animate().alpha(0f).setDuration(250).setListener(AnimatorCallbacks().apply {
                        onEnd = RedeemerFadedOutConsumer(this@OrderActivity)
                    }).start()
                    updateRecyclerPadding()
                }
                if (hasChanged) {
                    // A result code is set only on a live transition into this state, not when the
                    // order was already in it on opening.
                    setResult(130)
                }
                tapToCollectActive = false
            }
            2 -> {
                orderAdapter.setItems(listOf(actionsDelegate))
                findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).apply {
                    if (hasChanged) {
                        // Moving 1.2 times the sheet's height takes it fully below its start
                        // point. Example: a 500 px sheet moves 600 px. fillAfter keeps it there.
                        val slideDownAnimation = TranslateAnimation(0f, 0f, 0f, (height * 1.2).toFloat()).apply {
                            duration = 500
                            fillAfter = true
                        }
                        post(SheetSlideOutRunnable(this@OrderActivity, slideDownAnimation))
                        // The hidden runnable is posted after 500 ms, which is the slide's
                        // duration.
                        Handler().postDelayed(SheetHiddenRunnable(this@OrderActivity), 500)
                        setResult(123)
                    } else {
                        // If the order was already in this state when the screen opened, the sheet
                        // is hidden with no animation.
                        visibility = View.GONE
                    }
                }
                findViewCached<RecyclerView>(R.id.rvOrder).scrollToPosition(0)
                updateRecyclerPadding()
            }
            3 -> {
                orderAdapter.setItems(listOf(actionsDelegate))
                findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).visibility = View.GONE
                // Shown on every delivery in this state. It cannot be dismissed without pressing
                // one of its two buttons, and each button passes its own index to
                // OrderCollectedFunction.
                AlertDialogBuilder(this).run {
                    setTitle(R.string.order_status_unredeemed_popup_title)
                    message = run {
                        val contentBuilder = SpannableStringBuilder()
                        contentBuilder.append(getString(R.string.order_status_unredeemed_popup_content) + " \n\n")
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        // The bold span starts after the intro text and blank line and ends at the
                        // current length, so it covers only the store name and pickup date.
                        val boldStart = contentBuilder.length
                        contentBuilder.append(orderData.storeName + "\n " + ItemUtils.formatPickupDate(this@OrderActivity, orderData.pickupInterval?.intervalStart))
                        contentBuilder.setSpan(boldSpan, boldStart, contentBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        contentBuilder.append(("\n\n" + getString(R.string.order_status_unredeemed_popup_question)))
                        SpannedString(contentBuilder)
                    }
                    setPositiveText(R.string.order_status_unredeemed_popup_collected_positive)
                    setPositiveAction(OrderCollectedFunction(0, this@OrderActivity))
                    setNegativeText(R.string.order_status_unredeemed_popup_collected_negative)
                    setNegativeAction(OrderCollectedFunction(1, this@OrderActivity))
                    cancelable = false
                    show()
                }
                AnalyticsTracker.trackEvent(AnalyticsEvent.SCREEN_UNREDEEMED_PROMPT)
            }
            4 -> {
                orderAdapter.setItems(listOf(actionsDelegate))
                findViewCached<CoordinatorLayout>(R.id.orderBottomSheet).visibility = View.GONE
                // Besides the result code, this state only shows the actions item and hides the
                // sheet.
                setResult(131)
            }
        }
        // Runs after the branch so the reported state and swipe flag match what was just set.
        // Layout manager and adapter are set again on each delivery.
        trackScreen(orderStateName, tapToCollectActive)
        findViewCached<RecyclerView>(R.id.rvOrder).apply {
            layoutManager = LinearLayoutManager(this@OrderActivity).apply { orientation = RecyclerView.VERTICAL }
            adapter = orderAdapter
        }
    }

    /**
     * Needs a loaded order, because the !! on orderData.value throws before any order arrives. The
     * order id is read before the fade, so the consumer gets the id of the order shown when the
     * tap happened.
     */
    fun activateCollection() {
        AnalyticsTracker.trackEvent(AnalyticsEvent.ACTION_COLLECTION_ACTIVATED)
        val orderId = viewModel.orderData.value!!.orderId
        findViewCached<LinearLayout>(R.id.tapToCollectView).animate().alpha(0f).setDuration(250).setListener(AnimatorCallbacks().apply {
            onEnd = CollectionActivatedConsumer(this@OrderActivity, orderId)
        }).start()
    }

    /**
     * While the tooltip is showing, the first touch anywhere fades it out and moves it back up by
     * 16 dp; the touch is still passed on as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (tooltipShowing) {
            tooltipShowing = false
            findViewCached<LinearLayout>(R.id.tooltip).apply {
                animate().alpha(0f).yBy(-AppUtils.dpToPx(16).toFloat()).setDuration(250).setListener(AnimatorCallbacks().apply {
                    onEnd = Consumer<Animator> {
                        findViewCached<LinearLayout>(R.id.tooltip).visibility = View.GONE
                    }
                })
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // The slide transition is applied after the back handling, and it also runs when
        // onActivityResult or the toolbar back button calls this.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loading overlay is dismissed and both timers are cancelled here, so no countdown
        // tick reaches a destroyed activity.
        loadingDialog.dismiss()
        collectCountDown?.cancel()
        redeemCountDown?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The banner is set up again on each resume so it reflects whether notifications are
        // currently allowed, which may have changed in system settings.
        if (googlePlayBannerPending && AppPreferences.appsettings.getBoolean("_googlePlayAvailable", false)) {
            googlePlayBanner.setupView(NotificationManagerCompat.from(this).areNotificationsEnabled())
        }
        // Refreshes only once an order has loaded; the first resume after onCreate normally finds
        // no value and skips this.
        viewModel.orderData.value?.let {
            viewModel.viewModelScope.launch {
                viewModel.refresh(it)
            }
        }
        trackScreen(orderStateName, tapToCollectActive)
    }

    fun hideDimView() {
        // Shrinks the peek height from its current value to zero over 250 ms. The dim view starts
        // fading 500 ms later, after the sheet has settled.
        animateBottomSheet(bottomsheetBehavior.peekHeight, 0)
        Handler().postDelayed(Runnable {
            findViewCached<ImageView>(R.id.dimView).animate().alpha(0f).setDuration(150).setListener(AnimatorCallbacks().apply {
                onEnd = Consumer<Animator> {
                    findViewCached<ImageView>(R.id.dimView).visibility = View.GONE
                }
            }).start()},
        500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used by openContactUs. Only result 1002 from that screen is
        // passed on, and then this screen closes too.
        if (requestCode == 1000 && resultCode == 1002) {
            setResult(1002)
            onBackPressed()
        }
    }

    fun openContactUs() {
        // Without a loaded order, nothing is opened.
        val entryData = viewModel.orderData.value?.let {
            ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, true, it, true, "order")
        } ?: return
        val contactIntent = Intent(this, ContactUsActivity::class.java)
        contactIntent.putExtra("entryData", entryData)
        startActivityForResult(contactIntent, 1000)
        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }

    fun updateRecyclerPadding() {
        // Sets 16 dp on the left and right and clears any top and bottom padding.
        findViewCached<RecyclerView>(R.id.rvOrder).setPadding(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), 0)
    }

    /**
     * Each frame writes the animated value straight into peekHeight, so the sheet follows the
     * animation over 250 ms. Example: 276 to 0 passes through values in between.
     */
    fun animateBottomSheet(startHeight: Int, endHeight: Int) {
        ValueAnimator.ofInt(
            startHeight,
            endHeight
        ).apply {
            addUpdateListener { valueAnimator ->
                bottomsheetBehavior.peekHeight = valueAnimator.animatedValue as Int
            }
            duration = 250
            start()
        }
    }

    /**
     * Returns without tracking until an order state is known; otherwise it records the state, the
     * swipe flag and whether notifications are enabled at the time of the call.
     */
    fun trackScreen(stateName: String?, swipeActive: Boolean) {
        if (stateName == null) return
        AnalyticsTracker.trackEventWithProperties(
            AnalyticsEvent.SCREEN_ORDER,
            HashMap<String, Any>().apply {
                put("State", stateName)
                put("Swipe_Active", swipeActive)
                put("Notification_Enabled", NotificationManagerCompat.from(this@OrderActivity).areNotificationsEnabled())
            }
        )
    }

    companion object {
        const val NO_FLAGS = 0
    }

}
