/*
 * Binds the list header that shows progress toward the next withdrawal chance. It reads the user's
 * questionLevel as the target and the current question's correctCount as progress, both from the
 * AnswerViewModel. The remaining count fills the ratio bar and the highlighted title. Tapping
 * withdraw, once login passes and the target is not yet met, shows a toast with how many more
 * correct answers are needed.
 */
package com.belranex.answer.task

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import app.common.helper.HighlightUtils
import app.task.TaskGroupItem
import app.task.TaskViewHolder
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.UserBean
import com.belranex.answer.view.ProgressView

class TaskNextLevelViewHolder(itemView: View) : TaskViewHolder(itemView) {
    /**
     * When the context does not resolve to an activity, a new AnswerViewModel is built, which is
     * not shared with the fragment.
     */
    private val viewModel by lazy {
        if (ActivityUtils.getActivity(itemView.context) == null) {
            AnswerViewModel()
        } else {
            ViewModelProvider(ActivityUtils.getActivity(itemView.context)!!).get(AnswerViewModel::class.java)
        }
    }

    private val titleView: TextView = itemView.findViewById(R.id.tv_next_level_title)
    private val withdrawButton: TextView = itemView.findViewById(R.id.tv_next_level_withdraw)
    private val progressView: ProgressView = itemView.findViewById(R.id.pv_next_level)

    override fun bind(position: Int, item: TaskGroupItem) {
        super.bind(position, item)
        val user: UserBean? = viewModel.userInfo.value
        // A missing user counts as a target of 0, and a missing or non-numeric correctCount counts
        // as 0.
        val total = user?.questionLevel ?: 0
        val qb: QuestionBean? = viewModel.question.value
        val current = qb?.correctCount?.toIntOrNull() ?: 0
        // Example: a target of 30 with correctCount "12" gives 18 remaining and a ratio of 0.4.
        val needFinish = total - current
        progressView.setRatio(current * 1.0f / total)

        // Highlights the number inside the title text.
        titleView.text = HighlightUtils.highlight("距离下次提现机会，还差${needFinish}道题", needFinish.toString())
        withdrawButton.setBackgroundResource(R.mipmap.luck_withdraw)

        ClickGuard.addTouchEffect(withdrawButton)
        withdrawButton.setOnClickListener {
            if (viewModel.question != null && viewModel.question.value != null) {
                // The toast appears only after checkLogin passes and while current differs from
                // total.
                if (viewModel.checkLogin(itemView.context!!)) {
                    if (total != current) {
                        ActivityUtils.showToast(itemView.context, "继续答对${total - current}道，再次提现哦")
                    }
                }
            }
        }
    }
}
