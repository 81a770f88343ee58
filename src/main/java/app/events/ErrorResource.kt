package app.events

/**
 * A value delivered once: getContentIfNotHandled returns it the first time only.
 */
class ErrorResource<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }
}
