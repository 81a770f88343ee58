/*
 * Shows the shareable trivia screen and hands each share button's tap to a TriviaShareRunnable, 0
 * for the post button and 1 for the story button. Every intent the view model's shareIntent emits
 * is turned into a system chooser.
 */
package com.app.tgtg.activities.trivia

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.client.core.features.trivia.TriviaShareViewModel
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import kotlinx.android.synthetic.main.shareable_trivia.*
import unnamed.TriviaShareRunnable

// Shares the trivia answer as a post or a story through the system chooser.
class ShareableTriviaActivity : BaseMarginActivity() {
    val viewModel: TriviaShareViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shareable_trivia)
        // shareText is set before the buttons are wired, so it is in place before any tap can
        // start a share.
        viewModel.shareText = getString(R.string.trivia_description)
        btnSharePost.setOnClickListener { TriviaShareRunnable(0, this).run() }
        btnShareStory.setOnClickListener { TriviaShareRunnable(1, this).run() }
        ivToolbarBack.setOnClickListener { finish() }
        // Each emitted intent is wrapped in a chooser titled by trivia_share_chooser, and
        // sharingInProgress is set back to false once the chooser has been started.
        viewModel.shareIntent.observe(this) { intent ->
            startActivity(Intent.createChooser(intent, getString(R.string.trivia_share_chooser)))
            viewModel.sharingInProgress.value = false
        }
    }
}
