package app.events

// Listeners told the id of an order whose state changed.
object OrderEvents {
    val filters: MutableList<(String?) -> Unit> = ArrayList()
}
