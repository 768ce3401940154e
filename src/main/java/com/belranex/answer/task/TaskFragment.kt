/*
 * Shows the user's task groups in a list fed by the activity-scoped AnswerViewModel. Loading,
 * showing the tab again and every reward event call fetchUnfinishedTasks. The userTasks observer
 * then rebuilds the tasks list: a NEXT_LEVEL header first, then one row per task, then a FOOTER
 * holding the remaining answer count when that count is positive. TaskAdapter turns each row's
 * TaskGroupType ordinal into a view type and a matching holder. The adapter is created in
 * initView, so the observer must not deliver data before that.
 */
package com.belranex.answer.task

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.event.RewardEvent
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils
import common.core.answer.middle.util.RewardDispatcher
import app.task.TaskFooterViewHolder
import app.task.TaskGroupItem
import app.task.TaskItemDecoration
import app.task.TaskViewHolder
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.main.MainFragment
import kotlinx.android.synthetic.main.fragment_task.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

class TaskFragment : BaseFragment() {
    /**
     * Backing list for TaskAdapter; adapter positions index straight into it, and each emission
     * replaces its whole contents.
     */
    private val tasks = ArrayList<TaskGroupItem>()
    private lateinit var adapter: TaskAdapter
    /**
     * Scoped to the host activity, so this fragment and the task holders resolve the same
     * instance; the fragment must be attached when this is first read.
     */
    private val viewModel by lazy {
        ViewModelProvider(activity!!).get(AnswerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun isTitleVisible(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        adapter = TaskAdapter()
        rv_task.adapter = adapter
        rv_task.layoutManager = LinearLayoutManager(activity!!)
        rv_task.addItemDecoration(TaskItemDecoration())
    }

    /**
     * Runs on the main thread for every RewardEvent; the list is always refreshed, but the dialog,
     * animation and ad run only for task rewards with positive money while ads are on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishTaskEvent(event: RewardEvent) {
        Log.d("TaskFragment::", "onFinishTaskEvent: isTask: ${event.isTask()}, money ${event.getMoney()}")
        refreshData()
        if (event.isTask() && AppConfig.isAdOpen()) {
            if (event.getMoney() > 0) {
                // Launched in the view model's scope, so the sequence is tied to the view model's
                // lifetime, not to this fragment's view.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    RewardDispatcher.showRewardDialog(requireActivity(), event.getMoney())
                    mainFragment.playLottieAnimation(false)
                    showTaskAd()
                }
            }
        }
    }

    private fun refreshData() {
        viewModel.fetchUnfinishedTasks()
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    /** Answers given on the Home tab move the tasks on, so the list is fetched again when the tab shows. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshData()
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
    }

    override fun initData() {
        super.initData()
        // The lifecycle owner is the activity, so updates keep arriving as long as the activity is
        // active.
        viewModel.userTasks.observe(requireActivity()) {
            if (it.isEmpty()) {
                showEmptyView()
            } else {
                showContentView()
                val needFinishCount: Int

                tasks.clear()

                tasks.add(TaskGroupItem(TaskGroupType.NEXT_LEVEL, null))

                // With one task, the count is that task's remaining answers, clamped at 0; with no
                // tasks it is 0, though an empty list has already taken the empty-view branch.
                if (it.size < 2) {
                    needFinishCount = if (it.size == 1) {
                        max(it[0].taskCount - it[0].totalCorrect, 0)
                    } else {
                        0
                    }
                } else {
                    // Ends as the last index from 1 on whose task is complete, or -1; index 0 is
                    // never checked here.
                    var finishIndex = -1
                    for (i in 1 until it.size) {
                        if (it[i].totalCorrect >= it[i].taskCount) {
                            finishIndex = i
                        }
                    }
                    // Example: counts and corrects at indices 2 and 3 are (10, 10) and (20, 7), so
                    // finishIndex is 2 and the footer needs 20 - 7 = 13.
                    if (finishIndex > 0 && finishIndex < it.size - 1) {
                        // 有完成的，顺延到下一个
                        Log.d("TaskFragment::", "initData: 有完成的，顺延到下一个")
                        needFinishCount = (it[finishIndex + 1].taskCount - it[finishIndex + 1].totalCorrect)
                    } else if (finishIndex == it.size - 1) {
                        Log.d("TaskFragment::", "initData: 除了第一个都完成了")
                        needFinishCount = max(it[0].taskCount - it[0].totalCorrect, 0)
                    } else {
                        // 正常情况，获取未完成数
                        Log.d("TaskFragment::", "initData: 正常情况，获取未完成数")
                        // Reached when nothing from index 1 on is complete.
                        needFinishCount = it[1].taskCount - it[1].totalCorrect
                    }
                }

                Log.d("TaskFragment::", "initData: leftCount: $needFinishCount")
                for (i in it.indices) {
                    // Only a taskCount of exactly 1000 picks the divide-money row.
                    val type: TaskGroupType = if (it[i].taskCount == 1000) {
                        TaskGroupType.DIVIDE_MONEY
                    } else {
                        TaskGroupType.COMMON
                    }
                    tasks.add(TaskGroupItem(type, it[i]))
                }
                // A zero or negative remainder adds no footer row.
                if (needFinishCount > 0) {
                    tasks.add(TaskGroupItem(TaskGroupType.FOOTER, needFinishCount))
                }
                // The whole list was replaced, so a full refresh is used rather than per-item
                // updates.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showContentView() {
        // The safe calls skip the change when the view is not available.
        iv_task_empty?.visibility = View.GONE
        cl_task_content?.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        iv_task_empty?.visibility = View.VISIBLE
        cl_task_content?.visibility = View.GONE
    }

    private fun showTaskAd() {
        if (AppConfig.isAdOpen()) {
            val adActivity = ActivityUtils.getAdActivity(activity)
            adActivity?.showInterstitialFullScreen(1, "任务")
        }
    }

    /**
     * The cast throws when the parent fragment is missing or is not a MainFragment.
     */
    val mainFragment: MainFragment
        get() = this.parentFragment as MainFragment

    inner class TaskAdapter : RecyclerView.Adapter<TaskViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
            val holder: TaskViewHolder
            // viewType is a TaskGroupType ordinal from getItemViewType; an unknown value falls
            // back to the common layout.
            if (viewType == TaskGroupType.COMMON.ordinal) {
                val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_task_common_item, parent, false)
                holder = TaskCommonViewHolder(view)
            } else if (viewType == TaskGroupType.DIVIDE_MONEY.ordinal) {
                val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_task_divide_money_item, parent, false)
                holder = TaskDivideMoneyViewHolder(view)
            } else if (viewType == TaskGroupType.NEXT_LEVEL.ordinal) {
                val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_task_next_level_item, parent, false)
                holder = TaskNextLevelViewHolder(view)
            } else if (viewType == TaskGroupType.FOOTER.ordinal) {
                val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_task_footer_item, parent, false)
                holder = TaskFooterViewHolder(view)
            } else {
                val view = LayoutInflater.from(activity!!).inflate(R.layout.layout_task_common_item, parent, false)
                holder = TaskCommonViewHolder(view)
            }
            return holder
        }

        /**
         * Item ids are just positions, so a row's id changes whenever the list is rebuilt.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int {
            return tasks.size
        }

        override fun getItemViewType(position: Int): Int {
            return tasks[position].type.ordinal
        }

        override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
            holder.bind(position, tasks[position])
        }
    }
}
