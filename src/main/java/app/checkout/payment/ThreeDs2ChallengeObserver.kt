/*
 * Starts a 3D Secure 2 flow for each emitted ThreeDSecureObject by parsing its payload JSON into
 * an Action, which the given 3DS2 component handles against the fragment's activity.
 */
package app.checkout.payment

import androidx.lifecycle.Observer
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import com.adyen.checkout.base.model.payments.response.Action
import com.app.tgtg.activities.purchase.checkout.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.order.ThreeDSecureObject
import org.json.JSONObject

/**
 * Observes for the 3Ds2Challenge
 */
class ThreeDs2ChallengeObserver(private val fragment: EmbeddedCheckoutFragment, private val threeDsComponent: Adyen3DS2Component) : Observer<ThreeDSecureObject> {

    override fun onChanged(threeDsObject: ThreeDSecureObject) {
        // A null payload throws here.
        val action = Action.SERIALIZER.deserialize(JSONObject(threeDsObject.payload!!))
        threeDsComponent.handleAction(fragment.requireActivity(), action)
    }
}
