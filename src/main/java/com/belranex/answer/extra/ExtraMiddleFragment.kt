/*
 * Lists items returned by fetchXhyQuestion, one row per item showing its queDesc. The success
 * callback replaces the contents of items and then attaches a layout manager and a new adapter,
 * which reads items directly for its count and for binding. A failure reveals the error view and
 * shows a toast. Tapping a row opens ExtraMiddleDetailFragment with that item's description and
 * photo URL.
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
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard

class ExtraMiddleFragment  : BaseFragment() {

    /**
     * Shared backing list for the adapter and view holder; it is replaced, not appended to, on
     * each successful fetch.
     */
    private val items = ArrayList<ExtraMiddleBean>()

    override fun getLayoutId(): Int = R.layout.fragment_extra_middle

    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AnswerViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        requestData()
    }

    private fun requestData() {
        // The first lambda handles success with the item list, the second handles failure with a
        // message.
        viewModel.fetchXhyQuestion({ list ->
            items.clear()
            items.addAll(list)

            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireActivity())

            // The adapter is created after items is filled, so its first layout already sees the
            // full count.
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = ExtraMiddleAdapter()

        }, { msg ->
            requireView().findViewById<TextView>(R.id.tv_error).apply {
                visibility = View.VISIBLE
            }
            // A null message falls back to a fixed text.
            ActivityUtils.showToast(requireActivity(), msg ?: "请求失败")
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ExtraMiddleAdapter : RecyclerView.Adapter<ExtraMiddleViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraMiddleViewHolder {
            val view = LayoutInflater.from(getActivity()!!).inflate(R.layout.layout_extra_middle_item, parent, false)
            return ExtraMiddleViewHolder(view)
        }
        override fun getItemCount(): Int {
            return items.size
        }
        override fun onBindViewHolder(holder: ExtraMiddleViewHolder, position: Int) {
            holder.bindPosition(position)
            ClickGuard.addTouchEffect(holder.itemView)
            holder.itemView.setOnClickListener {
                // queDesc and photoUrl go to the detail screen, which reads them back as the desc
                // and imgUrl extras.
                ExtraMiddleDetailFragment.startActivity(requireActivity(), items[position].queDesc,items[position].photoUrl)
            }
        }
    }

    inner class ExtraMiddleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)


        @SuppressLint("SetTextI18n")
        fun bindPosition(position: Int) {
            // The row title is the same text the detail screen shows as its content.
            titleView.text = items[position].queDesc
        }
    }
}
