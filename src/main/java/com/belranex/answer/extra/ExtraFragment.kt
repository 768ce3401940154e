/*
 * Hosts three tabs (home, middle and settings) in one child container. Each tab fragment is
 * created on first use and afterwards only hidden or shown. Each show method builds its fragment
 * lazily and calls switchFragment to run a fading transaction. It then calls updateTabIcons, which
 * reads currentFragment to choose the highlighted icon, so the switch has to come first. initView
 * wires the three tab areas with click guarding and icon animations, then opens home.
 */
package com.belranex.answer.extra

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.gallatix.keeplive.ad.log
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.mine.SettingFragment
import app.core.lib.ui.base.BaseFragment
import app.common.util.ClickGuard
import common.ui.anim.ViewAnimHelper

class ExtraFragment : BaseFragment() {

    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity())[AnswerViewModel::class.java]
    }

    private var currentFragment: BaseFragment? = null
    private var homeFragment: ExtraHomeFragment? = null
    /**
     * Typed as BaseFragment and holds a SettingFragment once created.
     */
    private var settingFragment: BaseFragment? = null
    private var middleFragment: ExtraMiddleFragment? = null

    /**
     * Resets every tab to its normal icon, then shows exactly one selected icon. Any
     * currentFragment that is neither home nor middle, including null, highlights the mine tab.
     */
    fun updateTabIcons() {
        requireView().findViewById<ImageView>(R.id.iv_home_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_home_selected).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_task_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_task_selected).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_mine_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_mine_selected).visibility = View.GONE

        if (currentFragment == homeFragment) {
            requireView().findViewById<ImageView>(R.id.iv_home_selected).visibility = View.VISIBLE
        } else if (currentFragment == middleFragment) {
            requireView().findViewById<ImageView>(R.id.iv_task_selected).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_mine_selected).visibility = View.VISIBLE
        }
    }

    fun switchFragment(fragment: BaseFragment) {
        // Reselecting the tab already shown does nothing: no log and no transaction.
        if (currentFragment == fragment) {
            return
        }
        log("switchFragment: ${fragment.javaClass.name}", "ExtraFragment::")
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.animator.fade_in,
            R.animator.fade_out
        )
        // The previous tab is hidden rather than removed, so its view and state survive a switch
        // back.
        currentFragment?.let {
            transaction.hide(it)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            // Only a fragment being added for the first time goes on the back stack, tagged with
            // its class name.
            transaction.addToBackStack(null)
            transaction.add(R.id.fl_main, fragment, fragment.javaClass.name)
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
        // of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss()
        // Updated right after commit, even though the transaction runs later. updateTabIcons
        // relies on this field rather than on the fragment manager.
        currentFragment = fragment
    }

    fun showHome() {
        if (homeFragment == null) {
            homeFragment = ExtraHomeFragment()
        }
        switchFragment(homeFragment!!)
        updateTabIcons()
    }

    fun showSetting() {
        if (settingFragment == null) {
            settingFragment = SettingFragment()
        }
        switchFragment(settingFragment!!)
        updateTabIcons()
    }

    fun showMiddle() {
        if (middleFragment == null) {
            middleFragment = ExtraMiddleFragment()
        }
        switchFragment(middleFragment!!)
        updateTabIcons()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_extra
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<ConstraintLayout>(R.id.cl_home).setOnClickListener {
            // Clicks that ClickGuard reports as fast are dropped, so rapid taps do not start
            // several transactions.
            if (!ClickGuard.isFastClick(it)) {
                showHome()
            }
        }
        // Both icons of a tab are bound to the same tab container, so whichever icon is visible
        // gets the animation.
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_home_normal)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_home))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_home_selected)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_home))

        requireView().findViewById<ConstraintLayout>(R.id.cl_mine).setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                showSetting()
            }
        }
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_mine_normal)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mine))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_mine_selected)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mine))

        requireView().findViewById<ConstraintLayout>(R.id.cl_task).setOnClickListener {
            if (!ClickGuard.isFastClick(it)) {
                showMiddle()
            }
        }
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_task_normal)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_task))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_task_selected)).defaultStyle()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_task))

        // Opens home as soon as the view is set up, so currentFragment is set before any tab
        // click.
        showHome()
    }

    /**
     * Only delegates to the base class; this fragment loads nothing of its own.
     */
    override fun loadData() {
        super.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
