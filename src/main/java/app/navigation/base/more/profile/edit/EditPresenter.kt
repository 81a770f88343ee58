package app.navigation.base.more.profile.edit

/** The edit-data screen's logic for one field of the user. */
interface EditPresenter {
    fun start()
}
