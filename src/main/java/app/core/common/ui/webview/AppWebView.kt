package app.core.common.ui.webview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView

/**
 * The web view of webview_container_template, told its loading view and its activity.
 */
class AppWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var progressView: View? = null
    private var activity: Activity? = null

    fun setProgressView(view: View) {
        progressView = view
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }
}
