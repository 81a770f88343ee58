package app.events

// Listeners told the id of an order whose state changed.
object OrderEvents {
    val listeners: MutableList<(String?) -> Unit> = ArrayList()
}
