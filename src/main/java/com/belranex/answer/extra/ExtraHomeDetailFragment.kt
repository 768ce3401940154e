/*
 * Shows one week's set of five items, one at a time, for the week id taken from the "id" extra of
 * the host activity's intent. loadData fetches the list through the shared AnswerViewModel. On
 * success it replaces items and shows the item at currentIndex; on failure it shows an error view
 * and a toast. The previous and next areas cycle currentIndex through 1 to 5 with wraparound. Each
 * shown item is also reported to the view model under its overall position.
 */
package com.belranex.answer.extra

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard

class ExtraHomeDetailFragment : BaseFragment() {

    private val items = ArrayList<ExtraHomeBean>()
    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity())[AnswerViewModel::class.java]
    }
    /**
     * 1-based position kept between 1 and 5. A list shorter than currentIndex makes the lookup
     * throw, and the catch in showCurrentItem swallows it.
     */
    private var currentIndex: Int = 1

    fun getWeekId(): String {
        // Empty when there is no activity, no intent or no "id" extra.
        return activity?.intent?.getStringExtra("id") ?: ""
    }

    fun showCurrentItem() {
        try {
            if (items.isEmpty()) {
                return
            }
            Log.d(
                "ExtraDetailFragment::",
                "onCyItemShow: weekId: ${getWeekId()}, currentIndex: $currentIndex"
            )
            // overall position across weeks of five items each
            getWeekId().toIntOrNull()?.let {
                // For example, week "3" with currentIndex 2 gives (3 - 1) * 5 + 2 = 12. A
                // non-numeric id skips the report but still displays the item.
                val index = (it - 1) * 5 + currentIndex
                // Reported on every display, including repeat visits, and before the texts are
                // set, so a later failure here still counts the item.
                viewModel.addCompletedCy(index.toString())
            }

            requireView().findViewById<TextView>(R.id.tv_progress).text =
                "$currentIndex"
            // Each of the four text views gets one element of queDesc; fewer than four elements
            // throws, and the exception is caught below.
            requireView().findViewById<TextView>(R.id.tv_text1).text =
                items[currentIndex - 1].queDesc[0].toString()
            requireView().findViewById<TextView>(R.id.tv_text2).text =
                items[currentIndex - 1].queDesc[1].toString()
            requireView().findViewById<TextView>(R.id.tv_text3).text =
                items[currentIndex - 1].queDesc[2].toString()
            requireView().findViewById<TextView>(R.id.tv_text4).text =
                items[currentIndex - 1].queDesc[3].toString()
            requireView().findViewById<TextView>(R.id.tv_content).text =
                items[currentIndex - 1].queDetail
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun previousItem() {
        // Going back from the first item wraps around to the fifth.
        if (currentIndex == 1) {
            currentIndex = 5
        } else {
            currentIndex--
        }
        showCurrentItem()
    }

    fun nextItem() {
        // Going forward from the fifth item wraps around to the first.
        if (currentIndex == 5) {
            currentIndex = 1
        } else {
            currentIndex++
        }
        showCurrentItem()
    }

    fun requestData(weekId: String) {
        // The request reads the week id again from getWeekId().
        viewModel.fetchCyQuestion(getWeekId(), {
            items.clear()
            // Replaces the whole list but keeps currentIndex, so a reload shows the same position.
            items.addAll(it.cyList)
            showCurrentItem()
        }, {
            requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
            // Falls back to a fixed text when the error message is null.
            ActivityUtils.showToast(requireActivity(), it ?: "请求失败")
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_extra_home_detail
    }

    override fun initView() {
        super.initView()
        ClickGuard.addTouchEffect(requireView().findViewById<ImageView>(R.id.iv_back))
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        requireView().findViewById<View>(R.id.view_previous).setOnClickListener {
            previousItem()
        }
        requireView().findViewById<View>(R.id.view_next).setOnClickListener {
            nextItem()
        }
    }

    override fun loadData() {
        super.loadData()
        // Without a week id no request is made and the view stays empty.
        if (getWeekId().isEmpty()) {
            return
        }
        requestData(getWeekId())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun startActivity(context: Context, id: String) {
            ActivityUtils.startActivity(context, ExtraHomeDetailFragment()) { intent ->
                intent.putExtra("id", id)
            }
        }
    }
}
