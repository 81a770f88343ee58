package com.app.tgtg.model.remote.order.request

import kotlinx.serialization.Serializable

// An empty body: the order id travels in the path.
@Serializable
class CancelOrderRequest
