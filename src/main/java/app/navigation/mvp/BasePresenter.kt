package app.navigation.mvp

/**
 * A presenter bound to a view of type V.
 */
interface BasePresenter<V>
