/*
 * Binds a task row for a cumulative count of correct answers. It reads the target and current
 * correct counts from the bound UserTask, highlights them in the title and progress text, and
 * fills the progress bar with their ratio. One flag set at bind time drives both the button image
 * and the click result. On a click, an unfinished task gets a toast; a finished one completes
 * through AnswerViewModel, then records the reward and posts an event.
 */
package com.belranex.answer.task

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.model.UserTask
import com.belranex.answer.view.TaskProgressView
import app.shared.core.event.RewardEvent
import common.base.app.data.config.AppConfig
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import app.common.helper.HighlightUtils
import app.task.TaskGroupItem
import app.task.TaskViewHolder
import org.greenrobot.eventbus.EventBus

class TaskCommonViewHolder(itemView: View) : TaskViewHolder(itemView) {
    /**
     * Resolved lazily, on the first click. When the context yields no activity, a standalone
     * AnswerViewModel is created, which shares no state with the activity-scoped one.
     */
    private val mViewModel by lazy {
        if (ActivityUtils.getActivity(itemView.context) == null) {
            AnswerViewModel()
        } else {
            ViewModelProvider(ActivityUtils.getActivity(itemView.context)!!).get(AnswerViewModel::class.java)
        }
    }

    private val withdrawView: TextView = itemView.findViewById(R.id.tv_common_withdraw)
    private val titleView: TextView = itemView.findViewById(R.id.tv_common_title)
    private val progressView: TaskProgressView = itemView.findViewById(R.id.pv_common)
    private val progressText: TextView = itemView.findViewById(R.id.tv_common_progress)

    init {
        val view: ImageView = itemView.findViewById(R.id.iv_common_change)
    }

    private val moneyView: TextView = itemView.findViewById(R.id.tv_common_num)

    override fun bind(position: Int, data: TaskGroupItem) {
        super.bind(position, data)
        // This is an unchecked cast, so the item's payload must be a UserTask or binding throws
        // ClassCastException.
        val task = data.data as UserTask
        val totalCount = task.taskCount
        val correctCount = task.totalCorrect
        titleView.text = HighlightUtils.highlight("累计答对${totalCount}道题", arrayOf("${totalCount}"))
        progressText.text = HighlightUtils.highlight("$correctCount/$totalCount", arrayOf("${correctCount}"))
        moneyView.text = "x${task.taskMoney}元"
        // Multiplying by 1f forces float division, so 3 correct of 5 gives 0.6 rather than integer
        // 0. A taskCount of 0 gives NaN or Infinity instead of throwing.
        progressView.setRatio(correctCount * 1f / totalCount)

        ClickGuard.addTouchEffect(withdrawView)
        // The listener below captures this flag, so it reflects the counts at this bind. Each
        // rebind replaces the listener with a new one.
        val canWithdraw = correctCount >= totalCount
        withdrawView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            if (canWithdraw) {
                if (AppConfig.shouldPreloadAd()) {
                    ActivityUtils.getAdActivity(itemView.context)?.preLoadFullScreen(2)
                }
                mViewModel.completeTask(task.taskNo.toString(), {
                    // These fields are set before the event is posted, so subscribers that read
                    // them during delivery see this task's reward.
                    HomeFragment.rewardTag = task.taskNo.toString()
                    HomeFragment.rewardMoney = task.taskMoney
                    HomeFragment.rewardType = "4"
                    EventBus.getDefault().post(RewardEvent(true, task.taskMoney))
                }, {
                    ActivityUtils.showToast(itemView.context, "领取失败")
                })
            } else {
                ActivityUtils.showToast(itemView.context, "还差${totalCount - correctCount}道完成任务")
            }
        }
        if (canWithdraw) {
            withdrawView.setBackgroundResource(R.mipmap.icon_get_reward)
        } else {
            withdrawView.setBackgroundResource(R.mipmap.icon_task_not_complete)
        }
    }
}
