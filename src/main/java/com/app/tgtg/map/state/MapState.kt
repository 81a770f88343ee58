package com.app.tgtg.map.state

/** Where the map page's overlay is in its hide animation. */
enum class MapState {
    Idle, Animating, Finished
}
