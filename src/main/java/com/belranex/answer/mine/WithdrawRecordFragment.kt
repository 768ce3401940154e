package com.belranex.answer.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.lib.ui.base.BaseFragment
import com.belranex.answer.middle.view.PublicTitleBar
import com.ddjs.qdt.R

/**
 * The withdraw record page (opened in ModuleActivity with the extra "pay_status"): the new-user withdrawal once it
 * is paid ("1"), otherwise the empty text.
 */
class WithdrawRecordFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_withdraw_record

    override fun initView() {
        super.initView()
        requireView().findViewById<PublicTitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.withdraw_record))
            setBackOnClickListener { finish() }
        }
        val paid = activity?.intent?.getStringExtra("pay_status") == "1"
        if (paid) {
            val row = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_withdraw_record_item, requireView().findViewById<LinearLayout>(R.id.ll_records), false)
            row.findViewById<TextView>(R.id.tv_title).setText(R.string.withdraw_record_new_user)
            row.findViewById<TextView>(R.id.tv_status).setText(R.string.withdraw_record_paid)
            requireView().findViewById<LinearLayout>(R.id.ll_records).addView(row)
        }
        requireView().findViewById<TextView>(R.id.tv_empty).visibility = if (paid) View.GONE else View.VISIBLE
    }
}
