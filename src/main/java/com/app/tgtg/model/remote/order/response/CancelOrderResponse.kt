/*
 * The answer to a cancel call: state names the cancel error, null when absent.
 */
package com.app.tgtg.model.remote.order.response

import com.app.tgtg.model.remote.order.CancelOrderErrorState
import kotlinx.serialization.Serializable

@Serializable
data class CancelOrderResponse(
    var state: CancelOrderErrorState? = null
)
