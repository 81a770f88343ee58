package app.core.common.ui.webview

import android.webkit.WebChromeClient
import com.app.tgtg.activities.webview.WebViewActivity

/**
 * The web view's chrome client.
 */
class ContactTopic(activity: WebViewActivity) : WebChromeClient()
