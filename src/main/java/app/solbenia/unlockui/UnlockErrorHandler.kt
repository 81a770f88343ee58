/*
 * Reports any error as a failed unlock by passing false to the callback, which must not be null.
 */
package app.solbenia.unlockui

import io.reactivex.functions.Consumer

class UnlockErrorHandler(private val callback: androidx.core.util.Consumer<Boolean>?) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        callback!!.accept(false)
    }
}
