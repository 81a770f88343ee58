/*
 * Builds the sheet's content in code: a vertical layout holding the title and two buttons with
 * fixed ids. Both buttons use DialogDismissClickListener, told apart by 0 or 1, and the two
 * actions are exposed as public fields.
 */
package app.client.core.dialogs

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.DialogDismissClickListener

/** A question with two answers at the bottom of the screen; each answer closes the sheet, then runs its action. */
class ActionBottomSheet(
    activity: Activity,
    title: Int,
    primaryText: Int,
    secondaryText: Int,
    @JvmField val primaryAction: Runnable,
    @JvmField val secondaryAction: Runnable
) : BottomSheetDialog(activity) {
    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // setText with an Int takes a string resource id, so the title and both labels must be
            // resource ids.
            addView(TextView(activity).apply { setText(title) })
            addView(Button(activity).apply {
                id = R.id.actionSheetPrimary
                setText(primaryText)
                // Inside apply, this is the button, so this@ActionBottomSheet is needed to pass
                // the sheet to the listener.
                setOnClickListener(DialogDismissClickListener(0, this@ActionBottomSheet))
            })
            addView(Button(activity).apply {
                id = R.id.actionSheetSecondary
                setText(secondaryText)
                setOnClickListener(DialogDismissClickListener(1, this@ActionBottomSheet))
            })
        })
    }
}
