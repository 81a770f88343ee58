package app.navigation.detail

/** Where an item's details are shown. */
enum class DetailMode { DETAIL, BUCKET }
