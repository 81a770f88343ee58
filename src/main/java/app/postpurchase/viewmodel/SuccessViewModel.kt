/*
 * Holds a Navigator that is created together with this ViewModel.
 */
package app.postpurchase.viewmodel

import androidx.lifecycle.ViewModel
import app.navigation.livedata.Navigator

class SuccessViewModel : ViewModel() {

    val repository = Navigator()
}
