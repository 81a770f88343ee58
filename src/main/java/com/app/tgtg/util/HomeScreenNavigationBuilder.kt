package com.app.tgtg.util

/**
 * What the home screen opens and does when started. Both enums travel as intent extras
 * ("DESTINATION", "ACTION") and MainActivity switches on their ordinals, so the order matters.
 */
object HomeScreenNavigationBuilder {

    /** MainActivity.navigateTo: 0 my store, 1 discover, 2 to 4 browse, 5 favourites, 6 more, later the default tab. */
    enum class Destination {
        MY_STORE,
        DISCOVER,
        BROWSE,
        BROWSE_LIST,
        BROWSE_MAP,
        FAVORITES,
        MORE,
        DEFAULT
    }

    /** MainActivity: 0 checks for an update, 1 opens discover, 2 asks to create a store, later ones do nothing. */
    enum class Actions {
        CHECK_FOR_UPDATE,
        FORCE_SHOW_DISCOVER,
        CREATE_STORE,
        NONE
    }
}
