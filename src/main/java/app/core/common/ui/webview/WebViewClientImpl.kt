package app.core.common.ui.webview

import android.webkit.WebViewClient
import com.app.tgtg.activities.webview.WebViewActivity

/**
 * The web view's client: pages and the links on them load inside the web view.
 */
class WebViewClientImpl(activity: WebViewActivity) : WebViewClient()
