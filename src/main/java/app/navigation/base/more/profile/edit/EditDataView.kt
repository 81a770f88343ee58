/*
 * Inflates edit_data_view into itself. show fills the title and current value and wires the save
 * button; showError reveals a message resource under the field.
 */
package app.navigation.base.more.profile.edit

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tgtg.R

/** The edit-data screen: a title, the field's value and a save button. */
class EditDataView(context: Context) : LinearLayout(context) {
    init {
        View.inflate(context, R.layout.edit_data_view, this)
    }

    /**
     * The getter looks the field up on every access instead of caching it.
     */
    val input: EditText get() = findViewById(R.id.etEditValue)

    fun show(title: Int, value: String?, onSave: (String) -> Unit) {
        findViewById<TextView>(R.id.tvEditTitle).setText(title)
        // A null value shows an empty field.
        input.setText(value ?: "")
        // The value is trimmed before onSave, so " abc " arrives as "abc" and input of only spaces
        // arrives as an empty string.
        findViewById<Button>(R.id.btnEditSave).setOnClickListener { onSave(input.text.toString().trim()) }
    }

    fun showError(message: Int) {
        findViewById<TextView>(R.id.tvEditError).apply {
            setText(message)
            visibility = View.VISIBLE
        }
    }
}
