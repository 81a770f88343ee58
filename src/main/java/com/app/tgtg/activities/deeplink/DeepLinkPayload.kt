package com.app.tgtg.activities.deeplink

import android.net.Uri
import java.io.Serializable

/**
 * The payload of a deep link, read from its query: screen, section and action. A link without a
 * screen carries no payload.
 */
class DeepLinkPayload : Serializable {
    var screen: String? = null
    var section: String? = null
    var action: String? = null

    fun parse(uri: Uri) {
        screen = requireNotNull(uri.getQueryParameter("screen")) { "no payload in $uri" }
        section = uri.getQueryParameter("section")
        action = uri.getQueryParameter("action")
    }
}
