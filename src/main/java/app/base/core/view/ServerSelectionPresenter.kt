package app.base.core.view

import android.content.Context
import android.widget.EditText
import android.widget.PopupWindow
import com.app.tgtg.model.remote.Server

/** Holds the server popup and reads the server typed into it. */
class ServerSelectionPresenter(@JvmField val context: Context, private val urlField: EditText) {

    @JvmField
    var popup: PopupWindow? = null

    companion object {
        /** The server at the typed base URL (a slash is added at the end), or null when the field is blank. */
        @JvmStatic
        fun getSelectedServer(presenter: ServerSelectionPresenter): Server? {
            val url = presenter.urlField.text.toString().trim().takeIf { it.isNotEmpty() } ?: return null
            val base = if (url.endsWith("/")) url else "$url/"
            return Server(android.net.Uri.parse(base).authority ?: base, base, false)
        }
    }
}
