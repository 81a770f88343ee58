/*
 * Inflates the server layout, fills the URL field with the current server's URL and builds the
 * presenter around that field. Select and cancel go to ServerSelectionAction with index 0 or 1.
 * show opens the view in a centred popup and gives that popup to the presenter.
 */
package app.base.core.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.data.api.ApiClient
import com.app.tgtg.R
import unnamed.ServerSelectionAction

/** Debug popup: the base URL of the backend to use, prefilled with the current one. */
class ServerSelectionDialog(context: Context) : LinearLayout(context) {

    @JvmField
    val presenter: ServerSelectionPresenter

    init {
        View.inflate(context, R.layout.server_selection_dialog, this)
        val urlField = findViewById<EditText>(R.id.serverUrl)
        urlField.setText(ApiClient.currentServer().url)
        // The presenter keeps the field so it can read the typed text later.
        presenter = ServerSelectionPresenter(context, urlField)
        findViewById<View>(R.id.serverSelect).setOnClickListener { ServerSelectionAction(0, this).invoke() }
        findViewById<View>(R.id.serverCancel).setOnClickListener { ServerSelectionAction(1, this).invoke() }
    }

    fun show(anchor: View) {
        // The true argument makes the popup focusable, so the URL field can take keyboard input.
        val window = PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Until show runs, the presenter's popup is null.
        presenter.popup = window
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
