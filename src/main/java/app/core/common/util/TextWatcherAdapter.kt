package app.core.common.util

import android.text.Editable
import android.text.TextWatcher
import androidx.core.util.Consumer

/**
 * A TextWatcher that hands the text to the consumer after each change.
 */
class TextWatcherAdapter(private val consumer: Consumer<Editable>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) = consumer.accept(s)
}
