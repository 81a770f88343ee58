package app.discover.presenter.list.model

import com.app.tgtg.R

// The bucket types the discover request asks for by value.
enum class BucketType(val value: String) {
    FAVORITES("FAVORITES");

    companion object {
        // A bucket's title by its id (the rows' ids on the server).
        fun titleRes(id: String): Int = when (id) {
            "FAVORITES" -> R.string.discover_bucket_favorites
            "BAKED_GOODS" -> R.string.discover_bucket_baked_goods
            "MEALS" -> R.string.discover_bucket_meals
            "GROCERIES" -> R.string.discover_bucket_groceries
            "Supermarket" -> R.string.discover_bucket_supermarkets
            else -> R.string.discover_bucket_nearby
        }

        // The line above a whole bucket's rows, where it has one.
        fun headerValue(id: String): Int? = if (id == "Supermarket") R.string.browse_buckets_supermarket_header else null
    }
}
