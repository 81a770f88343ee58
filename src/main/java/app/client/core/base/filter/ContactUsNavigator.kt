package app.client.core.base.filter

typealias ContactUsNavigator = app.client.core.ui.filter.FilterCategoryView
