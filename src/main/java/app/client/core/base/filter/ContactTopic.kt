package app.client.core.base.filter

typealias ContactTopic = app.client.core.ui.filter.FilterViewModel
