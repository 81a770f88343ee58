package app.client.core.model.types

// The filter's item categories; SHOW_ALL stands for "no category chosen". The names match an
// item's itemCategory.
enum class FoodCategory {
    SHOW_ALL,
    MEAL,
    BAKED_GOODS,
    GROCERIES,
    OTHER
}
