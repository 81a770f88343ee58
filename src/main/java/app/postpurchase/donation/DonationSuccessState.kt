/*
 * Keeps donation screen data in a ViewModel: donation, title, message and image URLs, each null
 * until a caller sets it.
 */
package app.postpurchase.donation

import androidx.lifecycle.ViewModel
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity

class DonationSuccessState : ViewModel() {
    var donation: DonationSuccessActivity.Donation? = null
    var title: String? = null
    var message: String? = null
    var imageUrls: ArrayList<String>? = null
}
