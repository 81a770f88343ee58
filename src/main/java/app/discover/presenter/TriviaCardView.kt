/*
 * Makes TriviaCardView here name app.base.core.ui.discover.cards.TriviaCardView, the same class.
 */
package app.discover.presenter

typealias TriviaCardView = app.base.core.ui.discover.cards.TriviaCardView
