package app.main.mvp.browse

typealias BrowseScreen = com.app.tgtg.activities.main.fragments.BrowseScreen
