/*
 * Runs the given Runnable when a dialog button is clicked; which button was pressed is ignored.
 */
package app.payment.detail.adapter

import android.content.DialogInterface

class RunnableDialogClickListener(private val runnable: Runnable?) :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        runnable!!.run()
    }
}
