package app.core.common.navigation

/**
 * Something a view model asks its screen to do, delivered through a LiveData navigator.
 */
abstract class NavigationEvent
