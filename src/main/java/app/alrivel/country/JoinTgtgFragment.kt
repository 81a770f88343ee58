/*
 * Base fragment for the join flow screens. It shares one AlriVelViewModel across the
 * join_tgtg_navigation graph and reacts to that model's events in onViewCreated. Navigation events
 * lead to a graph destination or the contact form, loading events toggle a lazily created overlay,
 * and error events become toasts. Toolbar back and system back both go through navigateUpOrFinish.
 * Subclasses drop their own view references by overriding releaseBindings.
 */
package app.alrivel.country

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navGraphViewModels
import com.app.tgtg.views.LoadingOverlay
import app.extensions.observeEvent
import app.extensions.setOnClick
import app.network.ApiException
import app.util.AppUtils
import app.contactus.presenter.reason.ContactReason
import com.app.tgtg.R
import com.app.tgtg.activities.alrivel.AlriVelActivity
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData

open class JoinTgtgFragment : Fragment() {

    var navController: NavController? = null
    /**
     * Scoped to the navigation graph, so every fragment in that graph gets the same instance while
     * the graph is on the back stack.
     */
    val viewModel by navGraphViewModels<AlriVelViewModel>(R.id.join_tgtg_navigation)
    var loadingIndicator: LoadingOverlay? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()
        val context = requireContext()

        // With TalkBack on, focus moves to the screen's title and its text is read out, so the new
        // screen is announced.
        if (AppUtils.isTalkBackEnabled(context)) {
            val title = view.findViewById<View>(R.id.title) as TextView
            title.requestFocus()
            title.announceForAccessibility(title.text)
        }

        viewModel.navigationEvent.observeEvent(viewLifecycleOwner) {
            // 321 opens the store suggestion contact form instead of a navigation destination
            if (it == 321) {
                val entryData =
                        ContactUsEntryData(
                                contactReason = ContactReason.STORE_SUGGESTION
                        )

                val host = this@JoinTgtgFragment.activity as Activity
                val intent = Intent(host, ContactUsActivity::class.java)
                intent.putExtra("entryData", entryData)
                // Started from the host activity rather than the fragment, so the result for
                // request code 1000 is delivered to the activity.
                host.startActivityForResult(intent, 1000)
                host.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            } else {
                navController?.navigate(it)
            }
        }

        viewModel.loadingEvent.observeEvent(viewLifecycleOwner) {
            if (it) {
                // Built on the first true value and reused afterwards; a false value that arrives
                // before any true does nothing because of the safe call.
                if (loadingIndicator == null) {
                    loadingIndicator = LoadingOverlay(this@JoinTgtgFragment.context)
                }
                loadingIndicator?.show(this@JoinTgtgFragment.view)
            } else {
                loadingIndicator?.hide()
            }
        }

        // The host must be a AlriVelActivity with a toolbar holding ivToolbarBack, or this
        // throws.
        val act = activity as AlriVelActivity
        act.findViewById<View>(R.id.toolbar)
                .findViewById<ImageButton>(R.id.ivToolbarBack)
                .setOnClick {
                    val nav = navController ?: return@setOnClick Unit
                    nav.navigateUpOrFinish(requireActivity())
                }

        viewModel.errorEvent.observeEvent(viewLifecycleOwner) {
            // Only an ApiException with code EMAIL_ALREADY_IN_USE gets its own message; any other
            // code, and any other kind of error, shows the generic one.
            when (it) {
                is ApiException -> {
                    when (it.code) {
                        "EMAIL_ALREADY_IN_USE" -> {
                            Toast.makeText(this@JoinTgtgFragment.context, R.string.generic_error_email_already_in_use, Toast.LENGTH_LONG).show()
                        }
                        else -> {
                            Toast.makeText(this@JoinTgtgFragment.context, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                else -> {
                    Toast.makeText(this@JoinTgtgFragment.context, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view, giving subclasses one place to drop
        // view references.
        releaseBindings()
    }

    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus
        // Nothing happens when the activity is null or no view has focus, because the window token
        // comes from the focused view.
        if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Goes up in the graph; finishes the host activity when there is nothing to go up to
    fun NavController.navigateUpOrFinish(activity: FragmentActivity): Boolean {
        if (!navigateUp()) {
            activity.finish()
        }
        // Always true, whether it went up or finished the activity.
        return true
    }

    open fun releaseBindings() {}

    /**
     * Enabled from creation, so it takes every system back press while it is registered.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navController?.let {
                it.navigateUpOrFinish(requireActivity())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Added on each start and removed on each stop, so it handles back presses only while this
        // fragment is started and is never registered twice.
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        backPressedCallback.remove()
        super.onStop()
    }

}
