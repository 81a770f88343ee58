/*
 * Keeps this package's name for StepFiveLayoutListener; both names refer to one class.
 */
package app.client.common.ui.howitworks

typealias HowDoesItWorkListenerFive = app.ixnelor.animation.StepFiveLayoutListener
