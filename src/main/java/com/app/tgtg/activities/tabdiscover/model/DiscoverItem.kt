package com.app.tgtg.activities.tabdiscover.model

// An entry of a discover row; Item is the one kind the tree has.
interface DiscoverItem {
    var favorite: Boolean
}
