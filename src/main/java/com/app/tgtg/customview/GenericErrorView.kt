/*
 * Builds the discover error panel once in init, wiring the three location buttons. show then maps
 * a DiscoverFilter state to a message, location-button visibility and a retry action, and makes
 * the panel visible.
 */
package com.app.tgtg.customview

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.filter.model.DiscoverFilter
import app.ui.state.NoBucketsState
import app.ui.state.NoConnectionState
import app.ui.state.NoResultsState
import app.ui.state.RetryErrorState
import com.app.tgtg.R
import unnamed.LocationErrorClickLambda
import unnamed.LocationPickerClickLambda

/**
 * The panel shown in place of the discover feed: no results, no location (with the location
 * buttons), no connection and errors (with retry).
 */
class GenericErrorView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.generic_error_view, this)
        findViewById<View>(R.id.allowLocationButton).setOnClickListener(LocationErrorClickLambda(0, this))
        findViewById<View>(R.id.useLocationButton).setOnClickListener(LocationErrorClickLambda(1, this))
        findViewById<View>(R.id.chooseLocationButton).setOnClickListener(LocationPickerClickLambda(0, context))
    }

    fun show(state: DiscoverFilter, onRetry: () -> Unit) {
        // States are matched by identity against the three state objects; any other state, a
        // RetryErrorState among them, falls to the generic error message.
        val message = when (state) {
            NoResultsState -> R.string.discover_state_no_results
            NoBucketsState -> R.string.discover_state_no_location
            NoConnectionState -> R.string.core_ui_no_connection
            else -> R.string.core_ui_generic_error
        }
        findViewById<TextView>(R.id.errorMessage).setText(message)
        // The location buttons show for NoBucketsState and for NoResultsState; NoConnectionState,
        // for example, gets the no-connection text with all three buttons hidden.
        val location = state == NoBucketsState || state == NoResultsState
        findViewById<View>(R.id.allowLocationButton).visibility = if (location) VISIBLE else GONE
        findViewById<View>(R.id.useLocationButton).visibility = if (location) VISIBLE else GONE
        findViewById<View>(R.id.chooseLocationButton).visibility = if (location) VISIBLE else GONE
        // The listener is replaced on every show, so a tap runs only the latest state's retry
        // (when that state is a RetryErrorState) and then onRetry.
        findViewById<View>(R.id.retryButton).setOnClickListener {
            (state as? RetryErrorState)?.retry?.invoke()
            onRetry()
        }
        visibility = VISIBLE
    }
}
