package app.client.core.model.types

// The filter's diet preferences; the names match an item's dietCategories.
enum class DietType {
    VEGETARIAN,
    VEGAN
}
