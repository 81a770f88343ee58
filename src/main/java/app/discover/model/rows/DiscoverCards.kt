/*
 * Three carousel cards that differ only in the layout resource each returns from getLayoutFile.
 */
package app.discover.model.rows

import app.client.core.ui.discover.cards.data.DiscoverCard
import com.app.tgtg.R

class TriviaCard : DiscoverCard() {
    override fun getLayoutFile(): Int = R.layout.discover_trivia
}

class HowItWorksCard : DiscoverCard() {
    override fun getLayoutFile(): Int = R.layout.discover_how_does_it_work
}

class CareersCard : DiscoverCard() {
    override fun getLayoutFile(): Int = R.layout.discover_careers
}
