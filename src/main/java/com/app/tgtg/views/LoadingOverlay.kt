package com.app.tgtg.views

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ProgressBar

/**
 * A loading overlay that blocks the screen until it is hidden.
 */
class LoadingOverlay(context: Context?) {
    private val dialog = Dialog(context!!).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    /** Shows the overlay over the screen holding the view. */
    fun show(view: View?) {
        dialog.show()
    }

    fun hide() {
        dialog.dismiss()
    }

    fun cancel() = hide()

    fun dismiss() = hide()
}
