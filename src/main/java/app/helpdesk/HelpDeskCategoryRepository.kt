/*
 * Gives the help-desk category navigator a second name, HelpDeskCategoryRepository, in this
 * package.
 */
package app.helpdesk

typealias HelpDeskCategoryRepository = app.core.navigation.base.helpdesk.HelpDeskCategoryNavigator
