package app.client.core.tracking.analytics

/** Where an item was seen. */
enum class DetailMode {
    BUCKET
}
