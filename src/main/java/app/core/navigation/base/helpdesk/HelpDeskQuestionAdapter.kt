/*
 * Lists a help topic's questions as plain text rows built in code, and tells the listener which
 * position was tapped.
 */
package app.core.navigation.base.helpdesk

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setOnClick
import com.app.tgtg.activities.helpdesk.model.HelpDeskQuestion
import com.app.tgtg.activities.helpdesk.ui.ChooseQuestionActivity

// The questions of a help topic, one line each; a tap reports the question's position.
class HelpDeskQuestionAdapter(
    val questions: List<HelpDeskQuestion>,
    val context: Context,
    val listener: ChooseQuestionActivity.OnQuestionSelectedListener
) : RecyclerView.Adapter<HelpDeskQuestionAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Padding is given in pixels, not dp.
         */
        setPadding(48, 40, 48, 40)
        setTextColor(0xFF000000.toInt())
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // titleResId must be a string resource id.
        holder.textView.setText(questions[position].titleResId)
        // adapterPosition is read at tap time, so the reported index follows moves. It is
        // NO_POSITION (-1) if the row was removed before the click.
        holder.textView.setOnClick { listener.onPositionSelected(holder.adapterPosition) }
    }

    override fun getItemCount() = questions.size
}
