/*
 * Collects its settings in public fields and setters, then builds a platform AlertDialog only when
 * show is called, so every setting must be made before show. The many set…Button, set…Text,
 * set…Action and set…Listener names are aliases that write the same few fields, and the last call
 * wins. show picks the message, adds only the buttons that have a non-zero text id, and styles the
 * buttons once the dialog is on screen.
 */
package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Builds and shows a simple alert: title, message, up to two buttons and their actions. Colours
 * and the font are resource ids, 0 meaning the default.
 */
class AlertDialogBuilder(private val activity: Activity) {
    @JvmField
    var title: String? = null
    @JvmField
    var message: CharSequence? = null
    /** Shown when no message is set. */
    var descriptionText: String? = null
    @JvmField
    var positiveTextColor: Int = 0
    var positiveColor: Int = 0
    var color: Int = 0
    var buttonTextColor: Int = 0
    var buttonFont: Int = 0
    var cancelable: Boolean = true
    var outsideTouchable: Boolean = true

    private var positiveText: Int = 0
    private var negativeText: Int = 0
    private var positiveAction: (() -> Any?)? = null
    private var negativeAction: (() -> Any?)? = null
    private var onDismiss: (() -> Any?)? = null

    fun setTitle(resId: Int) { title = activity.getString(resId) }
    fun setMessage(resId: Int) { message = activity.getString(resId) }
    fun setDescription(resId: Int) { descriptionText = activity.getString(resId) }

    fun setPositiveButton(resId: Int) { positiveText = resId }
    fun setPositiveText(resId: Int) { positiveText = resId }
    fun setPositiveButtonText(resId: Int) { positiveText = resId }
    fun setButtonText(resId: Int) { positiveText = resId }
    fun setNegativeButton(resId: Int) { negativeText = resId }
    fun setNegativeText(resId: Int) { negativeText = resId }
    fun setNegativeButtonText(resId: Int) { negativeText = resId }

    fun setPositiveAction(action: () -> Any?) { positiveAction = action }
    fun setPositiveListener(action: () -> Any?) { positiveAction = action }
    fun setListener(action: () -> Any?) { positiveAction = action }
    fun setAction(action: () -> Any?) { positiveAction = action }
    fun setNegativeAction(action: () -> Any?) { negativeAction = action }
    fun setNegativeListener(action: () -> Any?) { negativeAction = action }
    fun setOnDismiss(action: () -> Any?) { onDismiss = action }

    /** The view the dialog belongs to. The dialog is a window of its own, so nothing is kept. */
    fun setAnchor(view: View) {}
    fun setView(view: View) {}
    fun attachTo(view: View) {}

    fun show() {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message ?: descriptionText)
            .setCancelable(cancelable)
        // A zero text id leaves the button out, and its stored action is then never called. The
        // action's return value is ignored.
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
        }
        // AlertDialog dismisses itself after a button press, so onDismiss runs after either action
        // as well as after a cancel.
        builder.setOnDismissListener { onDismiss?.invoke() }
        val dialog = builder.create()
        // Outside touches close the dialog only if it is cancelable at all. cancelable false wins
        // over outsideTouchable true.
        dialog.setCanceledOnTouchOutside(cancelable && outsideTouchable)
        dialog.show()
        // Buttons exist only once show has created the dialog, so styling must come after
        // dialog.show(). getButton returns null for a button that was never added, and continue
        // skips it.
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            val button: Button = dialog.getButton(which) ?: continue
            if (buttonTextColor != 0) button.setTextColor(ContextCompat.getColor(activity, buttonTextColor))
            if (buttonFont != 0) button.typeface = ResourcesCompat.getFont(activity, buttonFont)
        }
        // The colour is taken from positiveTextColor first, then positiveColor, then color. For
        // example, 0, A and B gives A. It is applied after the loop, so on the positive button it
        // overrides buttonTextColor.
        val positive = if (positiveTextColor != 0) positiveTextColor else if (positiveColor != 0) positiveColor else color
        if (positive != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(activity, positive))
        }
    }
}
