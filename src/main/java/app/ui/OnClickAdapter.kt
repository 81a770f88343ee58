package app.ui

import android.view.View
import androidx.core.util.Consumer

/**
 * A click listener that passes the clicked view to a function or a Consumer.
 */
class OnClickAdapter(private val onClick: (View) -> Unit) : View.OnClickListener {

    constructor(consumer: Consumer<in View>) : this({ view: View -> consumer.accept(view) })

    override fun onClick(view: View) = onClick.invoke(view)
}
