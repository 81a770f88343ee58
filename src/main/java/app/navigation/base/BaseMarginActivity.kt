/*
 * Base activity that turns system window insets into a stream of deltas, runs in-app update and
 * server-message checks, and owns a coroutine scope and RxJava subscriptions tied to its lifetime.
 * onCreate builds a replayed Observable of Margins fed by an insets listener on the content view.
 * The helper methods subscribe consumers that add each delta to view padding, and every
 * subscription is collected for disposal in onDestroy. onCreate also sets a settings callback that
 * routes to ServerMessageActivity, and onResume restarts an immediate update that is already in
 * progress.
 */
package app.navigation.base

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.navigation.common.DisposableManager
import app.data.order.AppSettingsRepository
import com.app.tgtg.R
import com.app.tgtg.activities.ServerMessageActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseMarginActivity : AppCompatActivity(), CoroutineScope {
    /**
     * onDestroy cancels this job, which also cancels every coroutine launched in this scope on the
     * main dispatcher.
     */
    private var job: Job = Job()
    /**
     * This holds the last emitted Margins; each new sample links to it to compute its deltas.
     */
    private var margins : Margins? = null
    private lateinit var disposableManager: DisposableManager
    private lateinit var marginEmmitter: Observable<Margins>

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * These run in insertion order on every onResume.
     */
    val pendingRunnables = arrayListOf<Runnable>()

    /**
     * Each instance is one inset sample paired with the one before it. Example: a first sample
     * with top 24 and bottom 48 has no previous, so its deltas are 24 and 48. A next sample with
     * top 24 and bottom 0 gives deltas 0 and -48. Adding the deltas to padding in sequence leaves
     * each padding at its start value plus the current inset.
     */
    inner class Margins(topMargin: Int, bottomMargin: Int, previous: Margins?) {
        val topMargin = topMargin
        val bottomMargin = bottomMargin
        val previousTopMargin = previous?.topMargin ?: 0
        val previousBottomMargin = previous?.bottomMargin ?: 0
        val topMarginDelta = topMargin - previousTopMargin
        val bottomMarginDelta = bottomMargin - previousBottomMargin
        val top get() = topMargin
        val topInset get() = topMargin
        val bottom get() = bottomMargin
        val bottomInset get() = bottomMargin
        val topDelta get() = topMarginDelta
        val bottomDelta get() = bottomMarginDelta
        operator fun component1() = topMarginDelta
        operator fun component2() = bottomMarginDelta
    }

    class MarginPaddingConsumer<T>(private val topElements : Array<View>, private val bottomElements : Array<View>) : Consumer<T> {
        /**
         * The element is cast to Margins, so this consumer only works on Margins streams. Padding
         * is increased by the delta rather than set, so it depends on receiving every emission in
         * order.
         */
        override fun accept(margins: T) {
            val consumerMargins = margins as Margins
            for (topElement in topElements) {
                topElement.setPadding(topElement.paddingLeft, topElement.paddingTop + consumerMargins.topMarginDelta, topElement.paddingRight, topElement.paddingBottom)
            }
            for (bottomElement in bottomElements) {
                bottomElement.setPadding(bottomElement.paddingLeft, bottomElement.paddingTop, bottomElement.paddingRight, bottomElement.paddingBottom + consumerMargins.bottomMarginDelta)
            }
        }
    }

    inner class MarginsOnSubscribe : ObservableOnSubscribe<Margins> {
        override fun subscribe(emitter: ObservableEmitter<Margins>) {
            // The listener is installed when subscribe runs, and replay().autoConnect() limits
            // that to the first subscription.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content), object : OnApplyWindowInsetsListener {
                override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                    // Samples with zero top and zero bottom are skipped, so margins keeps its last
                    // value and no delta is emitted.
                    if (!(insets.systemWindowInsetTop == 0 && insets.systemWindowInsetBottom == 0)) {
                        margins = Margins(insets.systemWindowInsetTop, insets.systemWindowInsetBottom, margins)
                        emitter.onNext(margins!!)
                    }
                    // The insets are returned with the system window part consumed, so views below
                    // do not apply it again.
                    return insets.consumeSystemWindowInsets()
                }
            })
        }
    }

    lateinit var updateManager: AppUpdateManager

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the immediate in-app update flow
        if (requestCode == 1268) {
            when (resultCode) {
                // Both of these outcomes close the activity; any other result code leaves it open.
                RESULT_CANCELED -> finish()
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get all the margin widths from the window insets.
        this.disposableManager = DisposableManager()

        this.marginEmmitter = Observable.create(MarginsOnSubscribe())
        // replay().autoConnect() subscribes upstream once, so only one listener is installed.
        // Late subscribers get every Margins so far, whose deltas add up to the full inset.
        this.marginEmmitter = marginEmmitter.replay().autoConnect()
        this.updateManager = AppUpdateManagerFactory.create(this)

        // The callback only acts when its argument is true. Assigning it replaces any callback set
        // before on this repository instance.
        AppSettingsRepository.instance.let { appSettingsRepository ->
            appSettingsRepository.onSettingsFetched = {
                if (it) {
                    try {
                        // This check keeps ServerMessageActivity from opening another copy of
                        // itself.
                        if (this !is ServerMessageActivity) {
                            if (appSettingsRepository.blockApp || appSettingsRepository.showMessage) {
                                val serverMessageIntent = Intent(this, ServerMessageActivity::class.java)
                                serverMessageIntent.putExtra("MESSAGE_URL", appSettingsRepository.getAppSettings().openMessageUrl)
                                serverMessageIntent.putExtra("BLOCK_APP", appSettingsRepository.blockApp)
                                // When the app is blocked, the message screen opens only after the
                                // update check: an available immediate update takes over, and
                                // otherwise AppUpdateListener starts the intent and finishes this
                                // activity. When it is not blocked, the message opens for a result
                                // under request code 911.
                                if (appSettingsRepository.blockApp) {
                                    updateManager.appUpdateInfo.addOnSuccessListener(AppUpdateListener(this, serverMessageIntent))
                                } else {
                                    startActivityForResult(serverMessageIntent, 911)
                                }
                            }
                        }
                    } catch (e: Exception) {}

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes every subscription added through addDisposable, so the padding consumers
        // stop with the activity.
        this.disposableManager.compositeDisposable.dispose()
        job.cancel()
    }

    override fun onResume() {
        super.onResume()
        pendingRunnables.forEach { it.run() }
        updateManager.appUpdateInfo
                .addOnSuccessListener {
                    // Resume an immediate update that is already in progress
                    if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            // It uses the same request code, 1268, as AppUpdateListener, so a
                            // cancel or failure here also finishes this activity in
                            // onActivityResult.
                            updateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this, 1268)
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
    }

    fun applyMarginsToViews(topElement : View, bottomElement : View) {
        applyMarginsToViewArrays(arrayOf(topElement),arrayOf(bottomElement))
    }

    fun applyMarginsToViews(topElements : Array<View>, bottomElements : Array<View>) = applyMarginsToViewArrays(topElements, bottomElements)

    /**
     * Each call adds another subscriber, which first replays every past Margins and so catches up
     * to the full inset. Calling this twice for the same view adds the insets to it twice.
     */
    fun applyMarginsToViewArrays(topElements : Array<View>, bottomElements : Array<View>) {
        addDisposable(
        getMargins().subscribe(MarginPaddingConsumer(topElements, bottomElements)))
    }

    fun applyWindowInsets() {
        val view : View = findViewById(android.R.id.content)
        addDisposable(
        getMargins().subscribe(object : Consumer<Margins> {
            override fun accept(margins: Margins) {
                val toolbar = findViewById<View?>(R.id.toolbar)
                if(toolbar != null) {
                    toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + margins.topMarginDelta, toolbar.paddingRight, toolbar.paddingBottom)
                }
                // The top delta goes to the toolbar when one exists and otherwise to the content
                // view, never to both; the bottom delta always pads the content view.
                view.setPadding(view.paddingLeft, view.paddingTop + (if(toolbar == null) margins.topMarginDelta else 0), view.paddingRight, view.paddingBottom + margins.bottomMarginDelta)
            }
        }))
    }

    fun getMargins() : Observable<Margins> {
        return marginEmmitter
    }

    val marginEmitter: Observable<Margins> @JvmName("marginEmitter") get() = marginEmmitter

    fun getMarginEmitter(): Observable<Margins> = marginEmmitter

    fun findCachedView(id: Int): View? = findViewById(id)

    fun addDisposable(disposable: Disposable) {
        this.disposableManager.compositeDisposable.add(disposable)
    }
}
