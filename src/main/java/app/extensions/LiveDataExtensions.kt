package app.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.core.common.events.EventObserver
import app.events.ErrorResource

/**
 * Observes one-shot events: the handler runs once per event.
 */
fun <T> LiveData<ErrorResource<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
    observe(owner, EventObserver(onEvent))
}
