package app.navigation.common

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions a screen disposes when it is destroyed.
 */
class DisposableManager {
    val compositeDisposable = CompositeDisposable()
}
