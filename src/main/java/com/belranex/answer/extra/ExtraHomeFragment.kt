/*
 * Shows a list of weekly study plans, one row per week, each with a completion count taken from
 * stored completed ids. On initData it fetches the question set for "1" through the
 * activity-scoped AnswerViewModel, and the success callback stores the total as weekCount before
 * installing the adapter. onResume reloads completedIds from the view model and redraws the rows,
 * so progress changes appear when this screen becomes visible again. Tapping a row opens
 * ExtraHomeDetailFragment with the one-based week number.
 */
package com.belranex.answer.extra

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import app.core.lib.ui.base.BaseFragment
import app.common.helper.ResourceHelper
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard

class ExtraHomeFragment  : BaseFragment() {

    /**
     * Row count for the adapter; it stays 0 until a fetch succeeds, which keeps the list empty and
     * lets refreshProgress skip redrawing.
     */
    private var weekCount = 0

    override fun getLayoutId(): Int = R.layout.fragment_extra_home

    /**
     * Refilled from loadCompletedCy on every resume; the view holder looks up each day's id here
     * as a string.
     */
    private val completedIds = HashSet<String>()

    /**
     * Scoped to the activity, so fragments of the same activity share this instance.
     */
    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        requireActivity().window.navigationBarColor = ResourceHelper.getColor(R.color.extra_bottom_bg_color)
    }

    override fun initData() {
        super.initData()
        requestData()
    }

    private fun requestData() {
        viewModel.fetchCyQuestion("1",{ content ->
            weekCount = content.total

            // Uses the nullable view, so nothing is set if the callback arrives while this
            // fragment has no view.
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = LinearLayoutManager(requireActivity())

            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter = ExtraHomeAdapter()

        }, { msg ->
            requireView().findViewById<TextView>(R.id.tv_error).apply {
                visibility = View.VISIBLE
            }
            // A null message falls back to a fixed text.
            ActivityUtils.showToast(requireActivity(), msg ?: "请求失败")
        })
    }

    override fun onResume() {
        super.onResume()
        refreshProgress()
    }

    private fun refreshProgress() {
        completedIds.clear()
        completedIds.addAll(viewModel.loadCompletedCy())
        // Before the first successful fetch there are no rows to redraw.
        if (weekCount > 0) {
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ExtraHomeAdapter : RecyclerView.Adapter<ExtraHomeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraHomeViewHolder {
            val view = LayoutInflater.from(getActivity()!!).inflate(R.layout.layout_extra_home_item, parent, false)
            return ExtraHomeViewHolder(view)
        }
        override fun getItemCount(): Int {
            return weekCount
        }
        override fun onBindViewHolder(holder: ExtraHomeViewHolder, position: Int) {
            holder.bindPosition(position)
            ClickGuard.addTouchEffect(holder.itemView)
            holder.itemView.setOnClickListener {
                // Positions are zero-based but week numbers are one-based: the first row passes
                // "1".
                ExtraHomeDetailFragment.startActivity(requireActivity(), (position + 1).toString())
            }        }
    }

    inner class ExtraHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val statusView: TextView = itemView.findViewById(R.id.tv_status)
        private val progressView: TextView = itemView.findViewById(R.id.tv_progress)

        @SuppressLint("SetTextI18n")
        fun bindPosition(position: Int) {
            titleView.text = "第${position + 1}周成语学习计划"

            // Each week covers five consecutive ids, counted from 1
            val totalDays = 5
            var completedDays = 0
            for (day in 1..totalDays) {
                // Week ids run in blocks of five: position 2 checks ids 11 to 15.
                val cyId = position * 5 + day
                if (completedIds.contains(cyId.toString())) completedDays++
            }

            // Only all five days marks the week done; three found shows the not-done label and
            // "3/5".
            statusView.text = if (completedDays == totalDays) "已完成" else "未完成"
            progressView.text = "$completedDays/$totalDays"
        }
    }
}
