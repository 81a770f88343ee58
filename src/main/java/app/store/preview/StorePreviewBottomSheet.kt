/*
 * Shows a store preview in a bottom sheet dialog. Construction inflates the layout, wires the
 * close and About buttons and the item list, then starts loadStore in the given scope. loadStore
 * fetches fresh store data, retrying once after a token refresh, then fills the views and the
 * adapter on the main thread. The store field is shared, and the About button sends whatever it
 * holds at click time, which is the constructor's value until loading ends. Any failure dismisses
 * the sheet and shows an error.
 */
package app.store.preview

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.data.api.ApiClient
import app.data.order.AuthStore
import app.data.order.StoreRepository
import app.util.ErrorUtils.isHttpError
import app.util.ErrorUtils.hasItems as isNotEmpty
import app.extensions.setOnClick as setOnSafeClickListener
import app.util.AppUtils.clearImage
import app.util.PriceFormatter.formatDistance
import app.util.AppUtils.isAvailable
import app.util.AppUtils.isNullOrEmpty
import app.util.AppUtils.loadImage
import app.util.AppUtils.showError
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.store.requests.StoreRequest
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorePreviewBottomSheet(
    private val activity: Activity,
    private val bucketId: String?,
    private var store: StoreInformation,
    private val scope: CoroutineScope,
) : BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme) {

    private val view: View = View.inflate(context, R.layout.store_preview_bottom_sheet, null)
    private val adapter = StorePreviewAdapter(activity)
    /**
     * Network calls run on whatever dispatcher the caller's scope uses; only the UI work switches
     * to Main.
     */
    private suspend fun loadStore(){
        // Kept local so the identical request can be repeated after a token refresh. A null
        // store_id or userId makes the !! throw, which the outer catch turns into an error
        // message.
        suspend fun fetchStore(): StoreInformation{
            // Creates the shared client only when none has been set yet, then reuses it.
            if (ApiClient.authenticatedClient == null) {
                ApiClient.authenticatedClient = ApiClient(true, true, null)
            }
             return ApiClient.authenticatedClient!!.storeApi.getStore(
                    store.store_id!!, StoreRequest(AuthStore.instance.getUser().userId!!, StoreRepository.getInstance(
                        activity
                    ).getLatLngInfo()))
        }

        try {
            val storeInformation = try {
                fetchStore()
            } catch (ex: Exception) {
                // On 401 refresh the tokens once and retry the request
                if (isHttpError(ex, 401)) {

                    if (ApiClient.unauthenticatedClient == null) {
                        ApiClient.unauthenticatedClient = ApiClient(false, true, null)
                    }
                    // A missing refresh token throws here and ends up in the outer catch.
                    val refreshToken = RefreshToken().setToken(AuthStore.instance.getRefreshToken()!!)
                    val response = ApiClient.unauthenticatedClient!!.storeApi.refreshToken(refreshToken)
                    val creds = response.body()
                    // Needs both a body and a success status. Otherwise the original 401 is
                    // rethrown, not the refresh failure. The retry at the next line is not
                    // wrapped, so a second failure goes straight to the outer catch.
                    if (creds != null && response.isSuccessful) {
                        AuthStore.instance.saveTokens(creds.accessToken, creds.refreshToken)
                        fetchStore()
                    } else {
                        throw ex
                    }
                } else {
                    throw ex
                }
            }
            // Views and the adapter are only touched on the main thread.
            withContext(Dispatchers.Main) {
                AnalyticsTracker.trackScreen(AnalyticsEvent.SCREEN_STORE_PREVIEW)
                // Assigned before rendering, so the About button opens the fetched data rather
                // than the constructor's.
                this@StorePreviewBottomSheet.store = storeInformation
                val logo = store.logoPicture.currentUrl
                clearImage(findViewById<ImageView>(R.id.ivStoreLogo)!!)
                loadImage(activity, logo, findViewById<ImageView>(R.id.ivStoreLogo)!!)
                findViewById<TextView>(R.id.storeName)!!.apply {
                    if(isNullOrEmpty(store.storeName)){
                        this.visibility= View.GONE
                    }else{
                        this.text = store.storeName
                        this.visibility= View.VISIBLE
                    }
                }
                findViewById<TextView>(R.id.branchName)!!.apply {
                    if(isNullOrEmpty(store.branch)){
                        this.visibility= View.GONE
                    }else{
                        this.text = store.branch
                        this.visibility= View.VISIBLE
                    }
                }
                findViewById<TextView>(R.id.distance)!!.text= formatDistance(store.distance)
                // A copy, so the removeAll below leaves store.items whole for the About button.
                val items = java.util.ArrayList<Item>(store.items)
                // Cleared before refilling, so a repeated load does not duplicate rows; an empty
                // item list leaves it empty.
                adapter.items.clear()
                if (isNotEmpty(items)) {
                    // Unavailable items are listed after the available ones
                    val soldOut = java.util.ArrayList<Item>()
                    // Example: items [A available, B sold out, C available] give soldOut [B],
                    // items [A, C], adapter.items [A, C, B] and soldOutPosition 2.
                    for (i in 0 until items.size) {
                        if (!isAvailable(items[i]))
                            soldOut.add(items[i])
                    }
                    items.removeAll(soldOut)
                    adapter.items.addAll(items)
                    if(isNotEmpty(soldOut)){
                        // Set only when something is sold out; otherwise the adapter keeps its
                        // earlier value.
                        adapter.soldOutPosition= items.size
                        adapter.items.addAll(soldOut)
                    }
                }
                // Full refresh because the whole list was replaced.
                adapter.notifyDataSetChanged()
            }
        } catch (error: Throwable) {
            dismiss()
            showError(context, error)
        }

    }

    init {
        // Must come before the findViewById calls below, which search this dialog's content view.
        setContentView(view)

        this.window?.attributes?.windowAnimations = R.style.DialogAnimation

        findViewById<ImageView>(R.id.imClose)!!.setOnSafeClickListener { dismiss() }
        // Reads store when clicked, so it sends either the initial or the loaded data.
        findViewById<TextView>(R.id.storePreviewAbout)!!.setOnSafeClickListener {
            Intent(activity, StoreViewActivity::class.java).apply {
                putExtra("store", store)
                if (bucketId != null)
                    putExtra("bucketId", bucketId)
                putExtra("from_deeplink", false)
                putExtra("we_care", false)
                activity.startActivity(this)
                activity.overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }
        }
        findViewById<RecyclerView>(R.id.rvItemList)!!.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvItemList)!!.layoutManager = linearLayoutManager
        // Started last, so the adapter and layout manager are attached before results arrive.
        scope.launch { loadStore() }
    }
}
