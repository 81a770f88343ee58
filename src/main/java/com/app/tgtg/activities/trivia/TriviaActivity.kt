package com.app.tgtg.activities.trivia

import android.content.Intent
import android.os.Bundle
import app.navigation.base.BaseMarginActivity
import com.app.tgtg.R
import kotlinx.android.synthetic.main.trivia_view.*
import unnamed.TriviaAnimationConsumer

// A trivia card opened from discover: the answer button fades out, then the explanation and the
// share button take the question's place.
class TriviaActivity : BaseMarginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trivia_view)
        answerBtn.setOnClickListener {
            answerBtn.animate().alpha(0f).setDuration(300L).withEndAction {
                TriviaAnimationConsumer<Any>(0, this).accept(null)
                TriviaAnimationConsumer<Any>(1, this).accept(null)
            }
        }
        btnPositive.setOnClickListener { startActivity(Intent(this, ShareableTriviaActivity::class.java)) }
    }
}
