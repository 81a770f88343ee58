package com.app.tgtg.activities.main.fragments.browse.ui

import app.base.core.ui.main.browse.map.huawei.BrowseMapHuaweiFragment

/** Page 1 of the Browse tab without Google Play services. */
class BrowseMapHuawei : BrowseMapHuaweiFragment()
