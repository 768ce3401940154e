package com.belranex.answer.mine

import android.widget.TextView
import com.belranex.answer.middle.view.PublicTitleBar
import com.ddjs.qdt.R
import app.core.lib.ui.base.BaseFragment

/**
 * The about page, laid over the settings: app name and version; back returns to the settings.
 */
class AboutUsFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_about_us

    override fun initView() {
        super.initView()
        requireView().findViewById<PublicTitleBar>(R.id.title_bar).apply {
            setTitle(getString(R.string.setting_about_us))
            setBackOnClickListener { parentFragmentManager.popBackStack() }
        }
        val info = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        requireView().findViewById<TextView>(R.id.tv_version).text = "${getString(R.string.app_name)} v${info.versionName ?: "1.0"}"
    }
}
