/*
 * Stateless button listener, shared by all dialogs, that only dismisses the dialog.
 */
package app.payment.detail.adapter

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
