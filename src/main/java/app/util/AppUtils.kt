package app.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import app.extensions.applyBottomMargin
import app.extensions.applyMargins
import app.extensions.setMargins
import app.extensions.setOnClick
import com.app.tgtg.R
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import java.io.IOException
import java.net.URL
import kotlin.math.roundToInt

/**
 * Screen, keyboard, network, text, error, image and item helpers shared by the screens.
 */
object AppUtils {

    // Screen and window

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun isSmallScreen(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) ==
            Configuration.SCREENLAYOUT_SIZE_SMALL

    fun isTalkBackEnabled(context: Context?): Boolean =
        (context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?)?.isTouchExplorationEnabled == true

    /** Dims the screen behind a showing popup; the dimming ends with the popup. */
    fun dimBehind(popupWindow: PopupWindow) {
        val container = popupWindow.contentView.rootView
        val params = container.layoutParams as WindowManager.LayoutParams
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        val windowManager = popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.updateViewLayout(container, params)
    }

    /** Closes the keyboard a popup opened once the popup is gone. */
    fun restoreWindow(activity: Activity) = hideKeyboard(activity)

    fun setStatusBarColor(window: Window, context: Context, colorRes: Int) {
        window.statusBarColor = ContextCompat.getColor(context, colorRes)
    }

    fun setWindowColor(window: Window, context: Context, colorRes: Int) = setStatusBarColor(window, context, colorRes)

    fun setStatusBarAndNavigationBar(window: Window, context: Context, colorRes: Int) {
        setStatusBarColor(window, context, colorRes)
        window.navigationBarColor = ContextCompat.getColor(context, colorRes)
    }

    fun applyTopMargin(view: View, top: Int) = view.applyMargins(top = top)

    fun applyBottomMargin(view: View, bottom: Int) = view.applyBottomMargin(bottom)

    fun setTopMargin(view: View, top: Int) = view.setMargins(top = top)

    // Keyboard

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dismissKeyboard(activity: Activity) = hideKeyboard(activity)

    // Network

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(context: Context): Boolean = isNetworkAvailable(context)

    fun isOnline(context: Context): Boolean = isNetworkAvailable(context)

    // Text

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun isEmpty(text: String?): Boolean = isNullOrEmpty(text)

    fun isTextEmpty(text: String?): Boolean = isNullOrEmpty(text)

    fun isUrlEmpty(url: String?): Boolean = isNullOrEmpty(url)

    fun isEmptyInput(text: String): Boolean = text.isEmpty()

    fun isValidEmail(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isInvalidEmail(email: String?): Boolean = !isValidEmail(email)

    fun isMalformedEmail(email: String): Boolean = !isValidEmail(email)

    /** A voucher code is invalid when it is blank. */
    @JvmStatic
    fun isInvalidCode(code: String): Boolean = code.isBlank()

    /** The country of the device's locale among the given ones, null when it is not there. */
    fun findCountry(context: Context, countries: List<Country>): Country? {
        val iso = ConfigurationCompat.getLocales(context.resources.configuration)[0].country
        return countries.firstOrNull { it.iso.equals(iso, ignoreCase = true) }
    }

    // Errors

    /** Shows the error to the user when there is a context to show it in, and logs it. */
    fun handleError(owner: Any, error: Throwable) {
        Log.e("AppUtils", "Request failed", error)
        if (owner is Context) showError(owner, error)
    }

    /** A toast for the error: no connection for network failures, a generic text otherwise. Any thread. */
    fun showError(context: Context, error: Throwable) {
        val message = if (error is IOException) R.string.core_ui_no_connection else R.string.core_ui_generic_error
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    // Images

    /** Loads the picture at the url into the view in the background; no url clears the view. */
    fun loadImage(activity: Activity, url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            clearImage(imageView)
            return
        }
        Thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                imageView.post { imageView.setImageBitmap(bitmap) }
            } catch (e: IOException) {
                Log.w("AppUtils", "Image not loaded: $url", e)
            }
        }.start()
    }

    fun loadLogo(activity: Activity, url: String?, imageView: ImageView) = loadImage(activity, url, imageView)

    fun loadCoverImage(activity: Activity, url: String?, imageView: ImageView) = loadImage(activity, url, imageView)

    fun loadLogoImage(activity: Activity, url: String?, imageView: ImageView) = loadImage(activity, url, imageView)

    fun setImage(activity: Activity, url: String?, imageView: ImageView) = loadImage(activity, url, imageView)

    fun setLogoImage(activity: Activity, url: String?, imageView: ImageView) = loadImage(activity, url, imageView)

    fun clearImage(imageView: ImageView) = imageView.setImageDrawable(null)

    fun clear(imageView: ImageView) = clearImage(imageView)

    // Items

    fun isAvailable(item: Item): Boolean = item.itemsAvailable > 0

    fun isOpen(item: Item): Boolean = isAvailable(item)

    /** "3 left", "Sold out" or "Sales ended". */
    fun getLeftState(context: Context, item: Item, flag: Boolean): String = when {
        isAvailable(item) -> context.getString(R.string.core_ui_items_left, item.itemsAvailable)
        item.itemState == ItemState.SALES_ENDED -> context.getString(R.string.core_ui_sales_ended)
        else -> context.getString(R.string.core_ui_sold_out)
    }

    fun getLeftStateDescription(context: Context, item: Item, flag: Boolean, count: Int): String =
        getLeftState(context, item, flag)

    fun getStatusText(context: Context, item: Item): String = getLeftState(context, item, false)

    fun getStockText(context: Context, item: Item): String = getLeftState(context, item, false)

    /** A rounded badge, green while the item is available and grey otherwise. */
    fun getStockLayout(context: Context, item: Item, flag: Boolean, other: Boolean, radiusDp: Int): Drawable =
        GradientDrawable().apply {
            cornerRadius = dpToPx(radiusDp).toFloat()
            setColor(ContextCompat.getColor(context, if (isAvailable(item)) R.color.core_ui_available else R.color.core_ui_unavailable))
        }

    fun getStatusBackground(context: Context, item: Item): Drawable = getStockLayout(context, item, false, false, 8)

    fun getStockBackground(context: Context, item: Item): Drawable = getStockLayout(context, item, false, false, 8)

    /** The pickup window followed by the distance. */
    fun getPickupText(context: Context, distance: Double, interval: PickupInterval, state: ItemState?): String =
        ItemUtils.getPickupText(context, interval, state, false) + " · " + PriceFormatter.formatDistance(distance)

    /** Store name in one view, "2 x Item" in the other. */
    fun bindStoreAndItem(activity: Activity, storeView: TextView, storeName: String?, itemView: TextView, itemName: String?, quantity: Int) {
        storeView.text = storeName
        itemView.text = activity.getString(R.string.core_ui_quantity_item, quantity, itemName)
    }

    /** No server clock is kept, so screens use the device time. */
    fun useSyncedTime(context: Context): Boolean = false

    // Favourites

    fun setFavoriteClickListener(view: ImageView, action: (View) -> Any?) = view.setOnClick(action)
}

/** Dims the screen behind this showing popup. */
fun PopupWindow.configurePopup() = AppUtils.dimBehind(this)

/** Extension form of AppUtils.dpToPx. */
fun Int.dpToPx(): Int = AppUtils.dpToPx(this)

/** Extension form of AppUtils.isValidEmail. */
fun String?.isValidEmail(): Boolean = AppUtils.isValidEmail(this)
