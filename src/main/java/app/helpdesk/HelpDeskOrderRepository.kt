/*
 * Gives the common UI's help-desk navigator a second name, HelpDeskOrderRepository, in this
 * package.
 */
package app.helpdesk

typealias HelpDeskOrderRepository = app.core.common.ui.helpdesk.HelpDeskNavigator
