/*
 * Makes HowItWorksCardView here name app.base.core.ui.discover.cards.HowItWorksCardView.
 */
package app.discover.presenter

typealias HowItWorksCardView = app.base.core.ui.discover.cards.HowItWorksCardView
