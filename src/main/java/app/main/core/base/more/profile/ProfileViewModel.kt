package app.main.core.base.more.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.app.tgtg.model.remote.UserData

/** View model of the profile screen: the user data its rows show. */
class ProfileViewModel : ViewModel() {
    val userData = MutableLiveData<UserData>()
}
