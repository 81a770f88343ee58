// Stand-in for the two Kotlin extensions of androidx.navigation:navigation-fragment-ktx that the app calls
// (the -ktx artifact isn't served at the app's navigation version, 2.3.5); built on navigation-fragment's own API.
package androidx.navigation.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

/** A view model shared by the fragments of the navigation graph [navGraphId]. */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val entry by lazy { findNavController().getBackStackEntry(navGraphId) }
    return createViewModelLazy(VM::class, { entry.viewModelStore }, { entry.defaultViewModelProviderFactory })
}
