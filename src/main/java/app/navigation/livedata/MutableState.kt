package app.navigation.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A view model's observable state.
 */
class MutableState<T> : MutableLiveData<T>()
