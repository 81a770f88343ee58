/*
 * Makes CareersCardView here the very same type as the core view.
 */
package app.discover.presenter

typealias CareersCardView = app.client.core.ui.discover.views.CareersCardView
