package app.core.common.events

import androidx.lifecycle.Observer
import app.events.ErrorResource

/**
 * Observes one-shot events, running the handler only for content not handled before.
 */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<ErrorResource<T>> {
    override fun onChanged(event: ErrorResource<T>?) {
        event?.getContentIfNotHandled()?.let { onEvent(it) }
    }
}
