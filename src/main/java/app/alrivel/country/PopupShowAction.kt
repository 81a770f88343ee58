/*
 * Shows the fragment's popup centred in the window of the clicked view; if no popup exists,
 * nothing happens.
 */
package app.alrivel.country

import android.view.View
import android.view.Gravity
import com.app.tgtg.activities.alrivel.AlriVelCountryFragment

class PopupShowAction(
    val owner: AlriVelCountryFragment.CountryPickerSetup
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        val dialog = owner.fragment.popupWindow
        dialog?.showAtLocation(v, Gravity.CENTER, 0, 0)
    }
}
