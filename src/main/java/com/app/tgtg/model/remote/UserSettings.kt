/*
 * Account settings read from JSON; each key the server leaves out falls back to false or null.
 */
package com.app.tgtg.model.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserSettings(
    @SerialName("is_business")
    var isBusiness: Boolean = false,
    @SerialName("my_store_url")
    var myStoreUrl: String? = null,
    @SerialName("meals_saved")
    var mealsSaved: MealsSaved? = null
) {

    /**
     * Nested object under meals_saved that holds only an image url.
     */
    @Serializable
    data class MealsSaved(
        @SerialName("image_url")
        var imageUrl: String? = null
    )
}
