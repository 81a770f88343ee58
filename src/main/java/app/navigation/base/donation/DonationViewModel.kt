package app.navigation.base.donation

import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.item.response.Item

/** The donation screen's item: what a donation buys. */
class DonationViewModel : ViewModel() {
    lateinit var donation: Item
}
