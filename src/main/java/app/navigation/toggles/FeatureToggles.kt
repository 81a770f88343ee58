package app.navigation.toggles

/** Switches for features that may be turned off. */
object FeatureToggles {
    fun isRatingEnabled(): Boolean = true
}
