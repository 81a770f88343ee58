package app.alrivel.country

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class ClearRepeatEmailErrorWatcher(
    val owner: InputFieldsSetup
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // noop
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // noop
    }

    /**
     * Any edit hides the repeated e-mail error and re-enables next, even if the text is still invalid.
     */
    override fun afterTextChanged(s: Editable) {
        // INVISIBLE keeps the error's space in the layout, so nothing shifts.
        owner.fragment.repeatEmailErrorView?.visibility = View.INVISIBLE
        owner.fragment.nextButton?.isEnabled = true
    }
}
