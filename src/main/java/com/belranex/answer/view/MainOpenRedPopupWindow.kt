package com.belranex.answer.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.common.util.CountdownFormatter
import com.belranex.answer.home.AnswerViewModel
import com.ddjs.qdt.R
import common.core.answer.event.OpenRedEvent
import lib.core.app.common.util.ActivityUtils
import org.greenrobot.eventbus.EventBus

/**
 * The ten red envelopes of the main screen: each shows its wait time, or "开" when it can be opened; tapping a
 * ready one opens it (through the home tab's [OpenRedEvent]) and reloads the wait times.
 */
class MainOpenRedPopupWindow(private val activity: Activity) : PopupWindow(activity) {

    private val grid = GridLayout(activity).apply {
        columnCount = 5
        setPadding(24, 24, 24, 24)
        setBackgroundResource(R.drawable.shape_card_bg)
    }
    private val viewModel by lazy { ViewModelProvider(activity as FragmentActivity)[AnswerViewModel::class.java] }

    init {
        contentView = grid
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(anchor: View, waitTimes: List<Long>) {
        updateData(waitTimes)
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /** Redraws the envelopes from their wait times in seconds (index 0 is envelope 1). */
    fun updateData(waitTimes: List<Long>) {
        grid.removeAllViews()
        waitTimes.forEachIndexed { index, wait ->
            grid.addView(TextView(activity).apply {
                val ready = wait <= 0
                text = if (ready) activity.getString(R.string.open_red) else CountdownFormatter.format(wait)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundResource(if (ready) R.drawable.shape_oval_red else R.drawable.shape_oval_normal)
                layoutParams = GridLayout.LayoutParams().apply { width = 150; height = 150; setMargins(8, 8, 8, 8) }
                isEnabled = ready
                setOnClickListener { open(index + 1) }
            })
        }
    }

    private fun open(position: Int) {
        dismiss()
        EventBus.getDefault().post(OpenRedEvent {
            viewModel.openRedEnvelope(position.toString(), onSuccess = {
                ActivityUtils.showToast(activity, "恭喜获得${it.money}元")
                viewModel.fetchUserInfo()
                viewModel.fetchTenRedEnvelope()
            }, onError = {
                ActivityUtils.showToast(activity, "红包还未到开启时间")
            })
        })
    }
}
