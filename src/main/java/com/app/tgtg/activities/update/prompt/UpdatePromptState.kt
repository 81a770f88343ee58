package com.app.tgtg.activities.update.prompt

/**
 * Set when the home screen was opened to ask for an app update.
 */
object UpdatePromptState {
    var updateRequested = false
}
