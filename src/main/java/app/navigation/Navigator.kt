/*
 * Builds and starts the intents for moving between screens: the main screen with a chosen
 * destination, the voucher detail and add-voucher screens, an in-app web view, external browser
 * links and map directions. Every method takes the calling Activity and starts the next screen
 * from it. The two main-screen methods also set a slide transition and finish the caller, so it
 * leaves the back stack. Map directions try the Google Maps app first, then any geo handler, then
 * show a toast.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import com.app.tgtg.util.HomeScreenNavigationBuilder.Destination
import com.app.tgtg.util.HomeScreenNavigationBuilder.Actions as NavigationAction
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.activities.tabmorestuff.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import java.util.Locale

object Navigator {
    @JvmStatic
    fun openHome(activity: Activity) {
        // Casting null to Parcelable? and String? picks the matching putExtra overloads, so the
        // FILTER and TOKEN keys are present but hold null.
        activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("DESTINATION", Destination.DEFAULT)
                .putExtra("ACTION", NavigationAction.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?))
        // This must follow startActivity to apply to that transition; finish() then removes the
        // caller, so Back does not return to it.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        activity.finish()
    }

    fun openMainWithDestination(activity: Activity, page: Destination?) {
        activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("DESTINATION", page!!)
                .putExtra("ACTION", NavigationAction.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?))
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        activity.finish()
    }

    @JvmStatic
    fun openVoucherDetail(activity: Activity, voucher: VoucherDetails, showToolbar: Boolean, showButton: Boolean) {
        // VoucherDetails goes in through the object putExtra overloads, so it must be Parcelable
        // or Serializable for this line to compile.
        val intent = Intent(activity, VoucherDetailActivity::class.java)
        intent.putExtra("voucher", voucher)
        intent.putExtra("show_toolbar", showToolbar)
        intent.putExtra("show_button", showButton)
        activity.startActivity(intent)
    }


    @JvmStatic
    fun openAddVoucher(activity: Activity, code: String = "") {
        val intent = Intent(activity, AddVoucherActivity::class.java)
        intent.putExtra("code", code)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openWebView(activity: Activity, destination: String, urlToOpen: String?, title: Int) {
        Log.d("Navigation", "openInWebView: $urlToOpen")
        val webIntent = Intent(activity, WebViewActivity::class.java)
        webIntent.putExtra("DESTINATION", destination)
        webIntent.putExtra("URL", urlToOpen)
        webIntent.putExtra("TITLE", title)
        // Only "alrivel" and "webform" are started for a result, under request code 1234; the
        // result comes back to this activity's onActivityResult.
        if (destination == "alrivel" || destination == "webform") {
            activity.startActivityForResult(webIntent, 1234)
        } else {
            activity.startActivity(webIntent)
        }

        // This runs for both branches. Unlike the main-screen methods, the caller is not finished,
        // so Back returns to it.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    @JvmStatic
    fun openExternalLink(activity: Activity, urlToOpen: String?) {
        urlToOpen?.let {
            var url = it
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://$url"
            }
            val openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(" ", "")))
            // If no app handles the VIEW intent, startActivity throws ActivityNotFoundException,
            // and nothing in this method catches it.
            activity.startActivity(openUrlIntent)
        }
    }

    fun openMap(activity: Activity, address : String, latitude: Double, longitude: Double) {
        try {
            // This throws NameNotFoundException when the Maps package is absent, which jumps
            // straight to the fallback below; any failure from startActivity is caught the same
            // way.
            activity.packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
            val url = String.format("http://maps.google.com/maps?daddr=%1\$s,%2\$s", latitude, longitude)
            val nav2MapsIntent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
            nav2MapsIntent.setPackage("com.google.android.apps.maps")
            activity.startActivity(nav2MapsIntent)
        } catch (e: Exception) {
            // Google Maps is missing or could not be opened: fall back to any app handling geo URIs
            val openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", latitude, longitude, address)))
            // Locale.ENGLISH makes %f write a decimal point, so 55.6 becomes 55.600000, and the
            // address is passed as the q parameter. resolveActivity checks that a handler exists
            // before starting it, so this path ends in a toast rather than an exception when none
            // is installed.
            if(openUrlIntent.resolveActivity(activity.packageManager) != null){
                activity.startActivity(openUrlIntent)
            } else {
                Log.d("NAVIGATION", "no map installed")
                Toast.makeText(activity, R.string.map_error_loading, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
