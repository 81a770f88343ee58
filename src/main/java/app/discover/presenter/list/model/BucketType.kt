package app.discover.presenter.list.model

// The bucket types the discover request asks for by value.
enum class BucketType(val value: String) {
    FAVORITES("FAVORITES")
}
