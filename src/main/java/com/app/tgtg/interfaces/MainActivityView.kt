package com.app.tgtg.interfaces

/**
 * The home screen as its tabs see it: a message shown in the message bar.
 */
interface MainActivityView {
    fun showMessage(text: Int, icon: Int)
}
