/*
 * Hosts the bottom-tab shell. It creates its three child fragments (home, task, and mine or
 * settings) on first use and swaps them in fl_main by hiding the current one and showing or adding
 * the chosen one; updateTabIcons then redraws the tab bar from currentFragment. An activity-scoped
 * AnswerViewModel drives the top bar: LiveData observers bound to the activity update the balance,
 * withdraw tip, red packet count and popup, level hint and task badge. initView wires the clicks
 * and hides the red packet views, and an observer in initData starts them once red packets arrive.
 * Ads go through the host activity only where AppConfig enables them.
 */
package com.belranex.answer.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieAnimationView
import com.gallatix.keeplive.ad.log
import com.ddjs.qdt.R
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.home.fetchUnFinishedUserTasks
import com.belranex.answer.middle.base.BaseFullScreenAdActivity
import com.belranex.answer.middle.base.BaseAdActivity
import com.belranex.answer.mine.MineFragment
import com.belranex.answer.mine.SettingFragment
import com.belranex.answer.service.AnswerNotificationService
import com.belranex.answer.task.TaskFragment
import com.belranex.answer.view.MainOpenRedPopupWindow
import com.belranex.answer.view.NotificationView
import common.ui.anim.ViewAnimHelper
import app.event.MoneyChangeEvent
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import app.common.helper.HighlightUtils
import app.common.helper.ResourceHelper
import lib.common.core.middle.helper.TaskRunner
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus

class MainFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_main

    /**
     * Created on first use and then kept, so returning to a tab shows the same instance with its
     * state.
     */
    private var homeFragment: HomeFragment? = null
    /**
     * Typed as BaseFragment because it holds either a MineFragment or a SettingFragment, chosen by
     * AppConfig.isFullVersion() when it is first created.
     */
    private var mineFragment: BaseFragment? = null

    /**
     * The fragment now shown in fl_main; switchFragment sets it and updateTabIcons reads it to
     * pick the selected tab.
     */
    private var currentFragment: BaseFragment? = null
    private var taskFragment: TaskFragment? = null

    /**
     * Built on the first red packet click and then reused; the redEnvelopeWaitTimes observer in
     * initData pushes new data into it while it exists.
     */
    private var redPopupWindow: MainOpenRedPopupWindow? = null
    /**
     * Scoped to the activity, so every caller that asks the same activity for AnswerViewModel gets
     * this instance; the lazy getter throws if it is first read while detached.
     */
    private val mViewModel by lazy { ViewModelProvider(activity!!)[AnswerViewModel::class.java] }

    companion object MainFragmentCompanion {
        private const val TAG = "MainFragment::"

        /**
         * Kept in the companion, so all instances share it and it survives the fragment being
         * recreated; updateNotificationPending sets it from outside, and showPendingNotification
         * consumes it.
         */
        private var notificationPending = false

        fun updateNotificationPending(pending: Boolean) {
            notificationPending = pending
        }
    }

    override fun initView() {
        super.initView()
        // Without the full version the task tab and the top bar are hidden; the full version
        // instead preloads a full-screen ad.
        if (!AppConfig.isFullVersion()) {
            hideTaskAndTopLayouts()
        } else {
            val fullScreenAdActivity: BaseFullScreenAdActivity? = ActivityUtils.getAdActivity(activity)
            fullScreenAdActivity?.preLoadFullScreen(2)
        }

        // Each tab click is dropped when ClickGuard reports a fast repeat; otherwise it switches
        // the tab and then asks for the tab-click ad.
        requireView().findViewById<ConstraintLayout>(R.id.cl_home_parent)
            .setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                showHomeFragment()
                showTabClickAd()
            }
        // Both the normal and the selected icon get the press effect bound to the tab parent,
        // because only one of them is visible at a time.
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_home_normal)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_home_parent))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_home_selected)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_home_parent))

        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_parent)
            .setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                showMineOrSettingFragment()
                showTabClickAd()
            }
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_mine_normal)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mine_parent))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_mine_selected)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_mine_parent))

        requireView().findViewById<ConstraintLayout>(R.id.cl_task_parent)
            .setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                showTaskFragment()
                showTabClickAd()
            }
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_task_normal)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_task_parent))
        ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_task_selected)).press()
            .bindTo(requireView().findViewById<ConstraintLayout>(R.id.cl_task_parent))

        // Home is the starting tab, and this call also sets the initial tab icons.
        showHomeFragment()

        ClickGuard.addTouchEffect(requireView().findViewById<TextView>(R.id.tv_withdraw))
        ClickGuard.addTouchEffect(requireView().findViewById<ImageView>(R.id.iv_red_packet))

        requireView().findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // Withdraw opens the mine or settings tab only after checkLogin passes, and clears
            // showWithdrawAnim so that later refreshWithdrawTips calls keep the tip still.
            if (mViewModel.checkLogin(activity!!)) {
                showMineOrSettingFragment()
                showWithdrawAnim = false
                ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_withdraw_tips)).anim()
                    .stop()
            }
        }
        // The tip starts stopped; refreshWithdrawTips decides later whether it runs.
        ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_withdraw_tips)).anim()
            .stop()

        requireView().findViewById<ImageView>(R.id.iv_red_packet).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            if (mViewModel.checkLogin(activity!!)) {
                showRedPopup()
            }
        }

        // Observers are bound to the activity, so the fragment's view may already be gone
        mViewModel.redEnvelopeWaitTimes.observe(activity!!) {
            // Shows how many entries have a wait of zero or less: for [0, 5, -2] the count is 2,
            // and a null list shows 0.
            view?.findViewById<TextView>(R.id.tv_red_count)?.text = "${it?.count { wait -> wait <= 0 } ?: 0}"
        }

        // Draws the tip once from whatever userInfo already holds, before the observer below
        // reacts to changes.
        refreshWithdrawTips()
        mViewModel.userInfo.observe(activity!!) {
            Log.d(TAG, "initView: $it")
            view?.findViewById<TextView>(R.id.tv_money)?.text = "${it?.currentMoney}"
            refreshWithdrawTips()
            // The Task badge follows the answers: the reached tasks are counted with each refresh of the user.
            mViewModel.viewModelScope.launch(Dispatchers.IO) { mViewModel.fetchUnFinishedUserTasks() }
        }
        mViewModel.question.observe(activity!!) {
            // Skips the update when the view is gone.
            view?.findViewById<ImageView>(R.id.iv_level_tips) ?: return@observe
            // Elvis binds tighter than == here, so the test is level == correctCount with
            // correctCount not 0, and unparsable text counts as 0: level "3" with correctCount "3"
            // starts the hint, while correctCount "0" stops it.
            if (it.questionLevel?.toIntOrNull() ?: 0 == (it.correctCount?.toIntOrNull()
                    ?: 0) && it.correctCount?.toIntOrNull() ?: 0 != 0
            ) {
                ViewAnimHelper.of(view?.findViewById<ImageView>(R.id.iv_level_tips)).anim()
                    .start()
            } else {
                ViewAnimHelper.of(view?.findViewById<ImageView>(R.id.iv_level_tips)).anim()
                    .stop()
            }
        }

        // Both Lottie animations are loaded from assets here, so playLottieAnimation only has to
        // play them; the burst view stays hidden until then.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).apply {
            setImageAssetsFolder("images_cash_reward")
            setAnimation("data_cash_reward.json")
        }
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view1).apply {
            setImageAssetsFolder("images_boom")
            setAnimation("boom.json")
        }
        requireView().findViewById<ImageView>(R.id.lottie_view1).visibility = View.GONE

        if (requireView().findViewById<TextView>(R.id.tv_red_count) != null) {
            // The red packet icon and count start hidden. Only a non-empty redEnvelopeWaitTimes
            // with red packets enabled starts them.
            ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_red_packet)).anim()
                .hide()
            ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_red_count)).anim()
                .hide()
        }
    }

    override fun initData() {
        super.initData()

        // The fetches below fill the LiveData that the observers here and in initView react to.
        TaskRunner().execute { onInitTaskDone() }
        AnswerNotificationService.startService(activity)
        mViewModel.fetchUserInfo()
        mViewModel.fetchTenRedEnvelope()
        mViewModel.redEnvelopeWaitTimes.observe(activity!!) {
            // A null or empty list, or a missing view, leaves the red packet views as they are;
            // they start only when AppConfig.isRedPacketEnabled().
            if (it.isNullOrEmpty()) return@observe
            if (view?.findViewById<TextView>(R.id.tv_red_count) == null) return@observe
            if (AppConfig.isRedPacketEnabled()) {
                ViewAnimHelper.of(view?.findViewById<ImageView>(R.id.iv_red_packet)).anim()
                    .start()
                ViewAnimHelper.of(view?.findViewById<TextView>(R.id.tv_red_count)).anim()
                    .start()

                // Keeps an open popup in step with the refetch that showRedPopup triggers.
                redPopupWindow?.updateData(it)
            }
        }
        mViewModel.unFinishedCount.observe(activity!!) {
            // A count of null or 0 hides the badge; any other value, negative ones included, is
            // shown as text.
            if (it != null && it != 0) {
                view?.findViewById<TextView>(R.id.tv_badge)?.text = "$it"
                view?.findViewById<TextView>(R.id.tv_badge)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.tv_badge)?.visibility =
                    View.GONE
            }
        }

        // Only preloads a reward ad, and only when AppConfig.isRewardAdEnabled().
        showInterstitialAd()
        Log.d(
            TAG,
            "initData: position: ${SplashFragment.alternateId}, phoneNum: ${SplashFragment.phoneNumber}"
        )
    }

    /**
     * Switches back to the home tab when opened from the notification.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent: ${intent?.getStringExtra("param_source")}")
        if (intent?.getStringExtra("param_source") == "notification") {
            showHomeFragment()
        }
    }

    private fun switchFragment(fragment: BaseFragment) {
        // Selecting the visible fragment does nothing, so repeated clicks on the same tab run no
        // transaction.
        if (currentFragment == fragment) return
        "switchFragment: ${fragment.javaClass.name}".log(TAG)
        val ft = childFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
        currentFragment?.let { ft.hide(it) }
        // A fragment that is already added is only shown. A new one is added with its class name
        // as tag, and that add is put on the back stack.
        if (fragment.isAdded) ft.show(fragment)
        else {
            ft.addToBackStack(null)
            ft.add(R.id.fl_main, fragment, fragment.javaClass.name)
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when a notification intent arrives; that change is then lost if the state is
        // restored.
        ft.commitAllowingStateLoss()
        // currentFragment changes at once, before the transaction runs, so the updateTabIcons call
        // right after sees the new tab.
        currentFragment = fragment
    }

    fun showHomeFragment() {
        if (homeFragment == null) homeFragment = HomeFragment()
        switchFragment(homeFragment!!)
        updateTabIcons()
    }

    /**
     * addAmount defaults to -1.0 and null counts as 0.0, so a MoneyChangeEvent is posted only for
     * a positive amount.
     */
    fun showMineOrSettingFragment(addAmount: Double? = -1.0) {
        // Only a freshly created MineFragment needs time before it can receive the event
        var isFirst = false
        if (mineFragment == null) {
            mineFragment = if (AppConfig.isFullVersion()) {
                isFirst = true
                MineFragment()
            } else {
                SettingFragment()
            }
        }
        switchFragment(mineFragment!!)
        updateTabIcons()

        if ((addAmount ?: 0.0) > 0.0) {
            if (isFirst) {
                // The 800 ms main-looper delay applies only when isFirst; a reused fragment, or a
                // new SettingFragment, gets the event at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    EventBus.getDefault()
                        .post(MoneyChangeEvent(addAmount ?: 0.0))
                }, 800)
            } else {
                EventBus.getDefault().post(MoneyChangeEvent(addAmount ?: 0.0))
            }
        }
    }

    private fun showTaskFragment() {
        if (taskFragment == null) taskFragment = TaskFragment()
        switchFragment(taskFragment!!)
        updateTabIcons()
    }

    private fun updateTabIcons() {
        // Reset every tab to its normal state first
        requireView().findViewById<ImageView>(R.id.iv_home_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tv_home_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_home_selected).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tv_home_selected).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_task_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tv_task_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_task_selected).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tv_task_selected).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.iv_mine_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tv_mine_normal).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_mine_selected).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.tv_mine_selected).visibility = View.GONE

        // Then mark the tab of the current fragment as selected
        when (currentFragment) {
            // The match compares with the fields by equality. Any other value, including the mine
            // or settings fragment, falls to else.
            homeFragment -> {
                requireView().findViewById<ImageView>(R.id.iv_home_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.tv_home_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_home_selected).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tv_home_selected).visibility =
                    View.VISIBLE
                // The top bar animation starts on the home and task tabs and stops on the mine
                // tab, and only in the full version, where the bar is visible.
                if (AppConfig.isFullVersion()) {
                    ViewAnimHelper.of(requireView().findViewById<ConstraintLayout>(R.id.cl_main_top)).anim()
                        .start()
                }
            }

            taskFragment -> {
                requireView().findViewById<ImageView>(R.id.iv_task_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.tv_task_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_task_selected).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tv_task_selected).visibility =
                    View.VISIBLE
                if (AppConfig.isFullVersion()) {
                    ViewAnimHelper.of(requireView().findViewById<ConstraintLayout>(R.id.cl_main_top)).anim()
                        .start()
                }
            }

            else -> {
                requireView().findViewById<ImageView>(R.id.iv_mine_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.tv_mine_normal).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_mine_selected).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tv_mine_selected).visibility =
                    View.VISIBLE
                if (AppConfig.isFullVersion()) {
                    ViewAnimHelper.of(requireView().findViewById<ConstraintLayout>(R.id.cl_main_top)).anim()
                        .stop()
                }
            }
        }
    }

    /**
     * Always plays the cash reward animation. When show is true it also shows and plays the burst,
     * plays the NotificationView after 1500 ms and hides the burst after 2000 ms.
     */
    fun playLottieAnimation(show: Boolean) {
        requireView().findViewById<LottieAnimationView>(R.id.lottie_view).apply {
            playAnimation()
        }

        if (show) {
            requireView().findViewById<ImageView>(R.id.lottie_view1).visibility =
                View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.lottie_view1).apply {
                playAnimation()
            }
            requireView().findViewById<NotificationView>(R.id.notification_view)
                ?.postDelayed({
                    // The delayed actions look the view up again through view?, so they do nothing
                    // if the fragment's view is gone by then.
                    view?.findViewById<NotificationView>(R.id.notification_view)?.play()
                }, 1500)

            // Hide the burst animation again once it has played
            requireView().findViewById<ImageView>(R.id.lottie_view1)
                ?.postDelayed({
                    view?.findViewById<ImageView>(R.id.lottie_view1)?.visibility =
                        View.GONE
                }, 2000)
        }
    }

    private fun refreshWithdrawTips(): Unit = run {
        // The view may not be built yet, or may already be destroyed
        view?.findViewById<TextView>(R.id.tv_withdraw_tips) ?: return@run

        val currentMoney = mViewModel.userInfo.value?.currentMoney
        // A missing balance, or one of zero or less, hides both the withdraw tip and the level
        // hint and leaves the text as it was.
        if (currentMoney == null || currentMoney <= 0.0) {
            ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_withdraw_tips)).anim()
                .hide()
            ViewAnimHelper.of(requireView().findViewById<ImageView>(R.id.iv_level_tips)).anim()
                .hide()
            return@run
        }

        if (showWithdrawAnim) {
            ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_withdraw_tips)).anim()
                .start()
        } else {
            ViewAnimHelper.of(requireView().findViewById<TextView>(R.id.tv_withdraw_tips)).anim()
                .stop()
        }

        // balance is what is left to reach floorMoney; a missing floorMoney counts as 0.0.
        val floorMoney = mViewModel.userInfo.value?.floorMoney ?: 0.0
        val balance = (floorMoney - currentMoney)

        // Remaining amount, truncated to two decimals
        val balanceText = "${(balance * 100).toInt() / 100.0f}元"
        // A floor above 1 drops its decimals, so 10.0 shows as 10, while 0.3 keeps its fraction.
        val floorText = "${if (floorMoney > 1) floorMoney.toInt() else floorMoney}元"
        val notifyTips = "再赚$balanceText\n可提现$floorText "

        // Both amounts are passed as the parts to highlight inside the two-line tip.
        requireView().findViewById<TextView>(R.id.tv_withdraw_tips).text =
            HighlightUtils.highlight(
                notifyTips,
                arrayOf(
                    balanceText,
                    floorText,
                ),
                // The bar is public_accent_color, the default highlight: the amounts take a colour that shows on it.
                highlightColor = ResourceHelper.getColor(R.color.top_bar_highlight_color)
            )
    }

    /**
     * Starts true and is set false only by the withdraw click, so once cleared, the tip stays
     * stopped for this fragment instance.
     */
    private var showWithdrawAnim = true

    private fun showRedPopup() {
        if (redPopupWindow == null) {
            // Density is converted against a width of 375 before the popup is built, and only on
            // its first creation.
            AutoSizeCompat.autoConvertDensity(
                getActivity()!!.getResources(),
                375f,
                true
            )
            redPopupWindow = MainOpenRedPopupWindow(activity!!)
        }

        // redEnvelopeWaitTimes must already hold a value, since !! throws on null.
        redPopupWindow!!.show(
            requireView().findViewById<ConstraintLayout>(R.id.cl_content),
            mViewModel.redEnvelopeWaitTimes.value!!
        )

        // Reloads after showing, so the redEnvelopeWaitTimes observer can update the open popup.
        mViewModel.fetchTenRedEnvelope()
    }

    /**
     * Called only from initView when the build is not the full version.
     */
    private fun hideTaskAndTopLayouts() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_task_parent)
            .visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_main_top)
            .visibility = View.GONE
    }

    /**
     * Acts only in the full version, and only when ActivityUtils.getAdActivity returns a
     * BaseFullScreenAdActivity; otherwise nothing happens.
     */
    private fun showTabClickAd() {
        if (AppConfig.isFullVersion()) {
            val fullScreenAdActivity: BaseFullScreenAdActivity? = ActivityUtils.getAdActivity(activity)
            fullScreenAdActivity?.showInterstitialFullScreen(
                1,
                "点击tab"
            )
        }
    }

    private fun showInterstitialAd() {
        if (AppConfig.isRewardAdEnabled()) {
            val baseAdActivity: BaseAdActivity? = ActivityUtils.getAdActivity(activity)
            baseAdActivity?.preLoadReward(1)
        }
    }

    /**
     * Shows the notification at most once per pending flag: the flag is cleared first, so even a
     * missing view consumes it.
     */
    fun showPendingNotification() {
        if (notificationPending) {
            notificationPending = false
            view?.findViewById<NotificationView>(R.id.notification_view)?.let { notification ->
                notification.show(true)
            }
        }
    }
}
