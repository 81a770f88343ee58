/*
 * Body of an item-list request, filled either directly through the constructor or step by step
 * through Builder.
 */
package com.app.tgtg.model.remote.item.requests

import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Asks for the items around origin; hiddenOnly limits them to the user's unlocked hidden stores,
// favoritesOnly to the user's favourites.
@Serializable
data class ListItemRequest(
    @SerialName("user_id")
    var userId: String? = null,
    @SerialName("origin")
    var location: LatLngInfo? = null,
    @SerialName("hidden_only")
    var hiddenOnly: Boolean = false,
    @SerialName("favorites_only")
    var favoritesOnly: Boolean = false
) {
    /**
     * Each setter writes into one shared request and returns the builder so calls can chain. build
     * hands back that same instance, not a copy. There is no setter for favoritesOnly, so it keeps
     * its false default unless it is set on the built request.
     */
    class Builder {
        private val request = ListItemRequest()

        fun setUserId(userId: String?): Builder {
            request.userId = userId
            return this
        }

        fun setLocation(location: LatLngInfo?): Builder {
            request.location = location
            return this
        }

        fun setHiddenOnly(hiddenOnly: Boolean): Builder {
            request.hiddenOnly = hiddenOnly
            return this
        }

        fun build(): ListItemRequest = request
    }
}
