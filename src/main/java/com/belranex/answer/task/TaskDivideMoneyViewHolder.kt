/*
 * Binds the cash-sharing answer task row, using a fixed title and no money label. Progress text
 * and the progress bar come from the task's correct and target counts. A click on a finished task
 * completes it through AnswerViewModel and records the reward in HomeFragment's static fields. It
 * then shows a reward ad or a reward dialog, as AppConfig decides, and posts RewardEvent(false).
 * An unfinished task only gets a toast.
 */
package com.belranex.answer.task

import android.view.View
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
import common.core.answer.middle.util.RewardDispatcher
import app.task.TaskGroupItem
import app.task.TaskViewHolder
import org.greenrobot.eventbus.EventBus

class TaskDivideMoneyViewHolder(itemView: View) : TaskViewHolder(itemView) {
    /**
     * Looked up only when first used. It falls back to a new AnswerViewModel when the context
     * yields no activity.
     */
    private val mViewModel by lazy {
        if (ActivityUtils.getActivity(itemView.context) == null) {
            AnswerViewModel()
        } else {
            ViewModelProvider(ActivityUtils.getActivity(itemView.context)!!).get(AnswerViewModel::class.java)
        }
    }

    private val withdrawView: TextView = itemView.findViewById(R.id.tv_divide_money_withdraw)
    private val titleView: TextView = itemView.findViewById(R.id.tv_divide_money_title)
    private val progressView: TaskProgressView = itemView.findViewById(R.id.pv_divide_money)
    private val progressText: TextView = itemView.findViewById(R.id.tv_divide_money_progress)

    override fun bind(position: Int, data: TaskGroupItem) {
        super.bind(position, data)

        val task = data.data as UserTask
        titleView.text = "答题瓜分100万现金"
        val totalCount = task.taskCount
        val correctCount = task.totalCorrect

        progressText.text = HighlightUtils.highlight("$correctCount/$totalCount", arrayOf("${correctCount}"))
        // Float division, so 7 of 10 correct gives 0.7. The ratio reaches 1 exactly when
        // canWithdraw becomes true, and a count above the target is passed on as a ratio above 1.
        progressView.setRatio(correctCount * 1f / totalCount)
        // Decided once per bind. It sets the button image here and is captured by the click
        // listener.
        val canWithdraw = correctCount >= totalCount
        if (canWithdraw) {
            withdrawView.setBackgroundResource(R.mipmap.icon_get_reward)
        } else {
            withdrawView.setBackgroundResource(R.mipmap.icon_task_not_complete)
        }
        ClickGuard.addTouchEffect(withdrawView)
        withdrawView.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            if (canWithdraw) {
                mViewModel.completeTask(task.taskNo.toString(), {
                    HomeFragment.rewardTag = task.taskNo.toString()
                    HomeFragment.rewardMoney = task.taskMoney
                    HomeFragment.rewardType = "4"
                    if (AppConfig.isRewardAdEnabled()) {
                        ActivityUtils.getAdActivity(itemView.context)?.showReward(1, "自动-瓜分")
                    } else {
                        RewardDispatcher.showRewardDialog(itemView.context, task.taskMoney, "4")
                    }
                    EventBus.getDefault().post(RewardEvent(false))
                }, {
                    ActivityUtils.showToast(itemView.context, "领取失败")
                })
            } else {
                // For example, a taskCount of 10 with totalCorrect 7 puts 3 in the toast.
                ActivityUtils.showToast(itemView.context, "还差${totalCount - correctCount}题完成任务")
            }
        }
    }
}
