/*
 * Builds an EmbeddedCheckoutViewModel for the given item whatever class is requested. The cast
 * fails for any class it cannot be assigned to.
 */
package app.checkout.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.tgtg.model.remote.item.response.Item

public class EmbeddedCheckoutViewModelFactory(private val item: Item) : ViewModelProvider.Factory {
  public override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(EmbeddedCheckoutViewModel(item))!!
}
