package app.navigation.mvp

/**
 * A presenter that is started once its view is ready.
 */
interface Presenter {
    fun start()
}
