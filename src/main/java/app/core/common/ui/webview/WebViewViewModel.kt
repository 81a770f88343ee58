package app.core.common.ui.webview

import androidx.lifecycle.ViewModel
import com.app.tgtg.R

/**
 * What WebViewActivity shows: the page's url, the toolbar title and the destination it was opened for.
 */
class WebViewViewModel : ViewModel() {
    var url: String = ""

    // A valid string by default: the toolbar title is set from it even when no TITLE extra came.
    var title: Int = R.string.app_name

    var destination: String? = null
}
