/*
 * Shows a list of store items for the user, with a toolbar button that toggles between two edit
 * modes, confirmation before an entry is removed, and links to an item page or an unlock screen.
 * viewModel.loadUnlockedStores feeds storesLiveData, whose observer fills the adapter and then
 * writes mode 2 for an empty list or DEFAULT_MODE otherwise. The mode observer then updates the
 * toolbar button, the loading view and the adapter's mode. Clicks post NavigationRequests to
 * viewModel.navigator, and its observer starts the target activity. Requests that expect a result
 * use request code 234, and onActivityResult reloads the list when it returns.
 */
package com.app.tgtg.activities.tabmorestuff.profile.solbenia

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import app.navigation.base.BaseMarginActivity
import app.core.common.activities.more.profile.hiddenstores.RemoveHiddenStoreAction
import app.core.common.activities.more.profile.hiddenstores.HiddenStoresAdapter
import app.solbenia.viewmodel.SolbeNiaViewModel
import app.util.ErrorUtils
import app.dialogs.AlertDialogBuilder
import com.app.tgtg.snackbar.SnackbarBuilder
import app.core.common.navigation.NavigationEvent
import app.core.common.navigation.NavigationRequest
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.item.response.Item

class SolbeNiaActivity : BaseMarginActivity() {

    private val viewModel: SolbeNiaViewModel by viewModels()

    private lateinit var adapter: HiddenStoresAdapter

    /**
     * The list is reloaded after every returning activity, whatever the request or result code, so
     * changes made on the opened screen show up here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.loadUnlockedStores()

        // 234 is the request code the navigation observer passes for requests with forResult set,
        // so only a successful return from such a screen shows the success snackbar.
        if (requestCode == 234 && resultCode == Activity.RESULT_OK) {
            SnackbarBuilder(this).apply {
                setMessage(R.string.hidden_stores_unlock_succes_message)
                setDelay(600L)
            }.show()
        }
    }

    /**
     * At the task root, going back would leave no screen beneath, so the home screen is opened
     * instead. In both branches the slide-out animation is applied and the activity finishes.
     */
    override fun onBackPressed() {
        if (isTaskRoot) {
            Navigator.openHome(this)
        } else {
            super.onBackPressed()
        }
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
        finish()
    }

    /**
     * Assigned once in onCreate, before the RecyclerView is configured.
     */
    private lateinit var layoutManager: LinearLayoutManager

    companion object {
        /**
         * The mode the toolbar button switches back to, and the one the stores observer sets
         * whenever the list is not empty.
         */
        const val DEFAULT_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hidden_stores_view)

        val tvToolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        tvToolbarTitle.setText(R.string.hidden_stores_toolbar_title)

        val loadingView = findViewById<TGTGLoadingView>(R.id.loadingView)
        // The loading view stays visible until the mode observer receives its first value.
        loadingView.visibility = View.VISIBLE

        val noItems = findViewById<LinearLayout>(R.id.noItems)
        noItems.visibility = View.GONE

        val btnUnlockStore = findViewById<Button>(R.id.btnUnlockStore)
        ErrorUtils.setClickAction(btnUnlockStore) {
            viewModel.openUnlockScreen()
        }

        val ivToolbarBack = findViewById<ImageButton>(R.id.ivToolbarBack)
        ErrorUtils.setClickAction(ivToolbarBack) {
            onBackPressed()
        }

        adapter = HiddenStoresAdapter(this).apply {
            // The removal runs only from the dialog's positive action, through a
            // RemoveHiddenStoreAction bound to the tapped item. The negative button only has text.
            onRemoveClick = Consumer<Item> { item ->
                AlertDialogBuilder(this@SolbeNiaActivity).apply {
                    setMessage(R.string.hidden_stores_remove_popup)
                    setPositiveText(R.string.hidden_stores_remove_popup_yes)
                    positiveColor = R.color.danger
                    setPositiveAction(RemoveHiddenStoreAction(this@SolbeNiaActivity, item))
                    setNegativeText(R.string.hidden_stores_remove_popup_no)
                }.show()
            }

            // The item travels both as a parcelable and as its id. Opening the item goes through
            // viewModel.navigator rather than a direct startActivity, so the navigation observer
            // decides how it is started.
            onItemClick = Consumer<Item> { item ->
                val bundle = Bundle().apply {
                    putParcelable("item", item)
                    putString("item_id", item.information.itemId)
                }
                viewModel.navigator.value = NavigationRequest(ItemViewActivity::class.java, bundle)
            }

            onUnlockClick = Runnable {
                viewModel.openUnlockScreen()
            }
        }

        val itemList = findViewById<RecyclerView>(R.id.itemList)
        itemList.adapter = adapter

        // Each row gets default layout params of full width and wrapped height.
        layoutManager = object : LinearLayoutManager(this@SolbeNiaActivity, LinearLayoutManager.VERTICAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        itemList.apply {
            // The list stays hidden until the stores observer receives a non-empty list and fades
            // it in.
            visibility = View.GONE
            adapter = this@SolbeNiaActivity.adapter
            layoutManager = this@SolbeNiaActivity.layoutManager
            addItemDecoration(ItemSpacingDecoration(20))
            itemAnimator = DefaultItemAnimator()
        }

        val ibAction = findViewById<ImageButton>(R.id.ibAction)
        ibAction.apply {
            visibility = View.GONE
            setImageResource(R.drawable.ic_pen_light_icon)
            // Any mode other than DEFAULT_MODE, including 2 or no value yet, switches to
            // DEFAULT_MODE. For example, a tap in mode 0 gives 1, and a second tap gives 0 again.
            setOnClickListener {
                if (viewModel.getModeLiveData().value == DEFAULT_MODE) {
                    viewModel.getModeLiveData().value = 1
                } else {
                    viewModel.getModeLiveData().value = DEFAULT_MODE
                }
            }
        }

        // The screen modes: DEFAULT_MODE shows the pen icon, 1 shows the done
        // icon, and 2 is the empty state. Every value, including unlisted ones, is passed to the
        // adapter as its mode.
        val modeObserver = Observer<Int> { mode ->
            when (mode) {
                DEFAULT_MODE -> {
                    ibAction.setImageResource(R.drawable.ic_pen_light_icon)
                    loadingView.visibility = View.GONE
                    ibAction.visibility = View.VISIBLE
                }
                1 -> {
                    ibAction.setImageResource(R.drawable.ic_done_24px)
                    loadingView.visibility = View.GONE
                    ibAction.visibility = View.VISIBLE
                }
                2 -> {
                    ibAction.visibility = View.GONE
                    loadingView.visibility = View.GONE
                    itemList.visibility = View.GONE
                    noItems.visibility = View.VISIBLE
                }
            }
            // The adapter receives the mode after the views are updated. notifyDataSetChanged
            // rebinds every row, so each row reflects the new mode.
            adapter.mode = mode
            adapter.notifyDataSetChanged()
        }

        val storesObserver = Observer<List<Item>> { stores ->
            if (stores.isEmpty()) {
                noItems.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate()
                        .alpha(1.0f)
                        .setStartDelay(500)
                        .setDuration(800)
                        .start()
                }
                viewModel.getModeLiveData().value = 2
            } else {
                // Writing DEFAULT_MODE after a non-empty load also leaves mode 1 if it was active,
                // so every reload returns the screen to the default mode.
                adapter.items = stores
                adapter.notifyDataSetChanged()
                noItems.visibility = View.GONE

                itemList.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    animate()
                        .alpha(1.0f)
                        .setStartDelay(500)
                        .setDuration(800)
                        .start()
                }
                viewModel.getModeLiveData().value = DEFAULT_MODE
            }
        }

        val navigationObserver = Observer<NavigationEvent> { event ->
            if (event is NavigationRequest) {
                if (event.forResult) {
                    startActivityForResult(event.createIntent(this), 234)
                } else {
                    startActivity(event.createIntent(this))
                }
                overridePendingTransition(
                    R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left
                )
            }
        }

        // Each observer is bound to this activity's lifecycle, so updates arrive only while it is
        // started.
        viewModel.apply {
            getModeLiveData().observe(this@SolbeNiaActivity, modeObserver)
            storesLiveData.observe(this@SolbeNiaActivity, storesObserver)
            navigator.observe(this@SolbeNiaActivity, navigationObserver)
        }

        // A caller can ask for the same success snackbar that onActivityResult shows by setting
        // this extra to true.
        if (intent.getBooleanExtra("SHOW_UNLOCK_SUCCESS", false)) {
            SnackbarBuilder(this).apply {
                setMessage(R.string.hidden_stores_unlock_succes_message)
                setDelay(600L)
            }.show()
        }

        applyWindowInsets()

        // Loading starts only after all three observers are registered, so the first stores value
        // reaches the stores observer, which then sets the first mode that hides the loading view.
        viewModel.loadUnlockedStores()
    }

    // Adds a fixed bottom gap below each list row
    class ItemSpacingDecoration(spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every row gets a bottom offset of 20 pixels, and the top and sides stay at zero.
            outRect.bottom = 20
        }
    }
}
