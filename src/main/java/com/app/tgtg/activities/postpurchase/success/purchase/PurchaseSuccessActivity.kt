/*
 * Shows a thank-you screen after a purchase. It runs a short staged intro through delayed
 * runnables on the main looper and wires the share buttons. Share intents arrive through the view
 * model's shareIntent LiveData and are started here, while the Instagram buttons run
 * ShareInstagramRunnable with 1 or 0. The title uses the "storeName" extra, or an empty name when
 * it is missing.
 */
package com.app.tgtg.activities.postpurchase.success.purchase

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import app.navigation.services.sharing.ShareIntentBuilder
import app.postpurchase.purchase.ButtonSwapRunnable
import app.postpurchase.purchase.PurchaseSuccessViewModel
import app.postpurchase.purchase.ShareSnapChatAction
import app.postpurchase.purchase.SignalTrueRunnable
import app.postpurchase.purchase.SplitImageRunnable
import app.postpurchase.purchase.TopHalfAnimationRunnable
import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ShareInstagramRunnable

/**
 * After a purchase: thanks the user for the order at the store, offers to share it on Instagram
 * (story or post) or Snapchat, and goes on to Discover.
 */
class PurchaseSuccessActivity : BaseMarginActivity() {

    /**
     * Scoped to the activity, so it and its sharer outlive configuration changes.
     */
    val viewModel: PurchaseSuccessViewModel by viewModels()

    /** The two bottom buttons: "not now" gives way to "done". */
    class Buttons(val activity: PurchaseSuccessActivity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_success_view)
        viewModel.sharer = ShareIntentBuilder(this)
        findViewById<TextView>(R.id.tvSuccessTitle).text =
            getString(R.string.purchase_success_title, intent.getStringExtra("storeName") ?: "")

        // All three steps are posted to the main looper. The image split and a 300 ms scale of the
        // top half both start at 300 ms, and the view model is signalled at 600 ms, once the scale
        // has had its 300 ms.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(SplitImageRunnable(this), 300)
        // Grows from 80% to full size on both axes, pivoting on the view's top-left corner, which
        // is ScaleAnimation's default pivot.
        handler.postDelayed(TopHalfAnimationRunnable(this, ScaleAnimation(0.8f, 1f, 0.8f, 1f).apply { duration = 300 }), 300)
        handler.postDelayed(SignalTrueRunnable(viewModel), 600)

        // Observed with the activity as owner, so an intent is started only while the screen is at
        // least started. If no app can handle it, a short toast is shown instead of a crash.
        viewModel.shareIntent.observe(this) { share ->
            try {
                startActivity(share)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.purchase_success_share_app_missing, Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<View>(R.id.btnShareStory).setOnClickListener { ShareInstagramRunnable(1, this).run() }
        findViewById<View>(R.id.btnShareFeed).setOnClickListener { ShareInstagramRunnable(0, this).run() }
        findViewById<View>(R.id.btnShareSnap).setOnClickListener {
            viewModel.trackShare("Snapchat")
            // The share is tracked first. ShareSnapChatAction then runs on the IO dispatcher, off
            // the main thread.
            launch(Dispatchers.IO) { ShareSnapChatAction(viewModel).invokeSuspend() }
        }
        // Not now keeps the user on the screen; only the positive button leaves.
        findViewById<View>(R.id.btnNegative).setOnClickListener { ButtonSwapRunnable(Buttons(this)).run() }
        findViewById<View>(R.id.btnPositive).setOnClickListener {
            Navigator.openHome(this)
            finish()
        }
    }

    companion object {
        /** Read by ShareInstagramRunnable; the shares ask for no result. */
        @JvmField
        val requestCode = 0
    }
}
