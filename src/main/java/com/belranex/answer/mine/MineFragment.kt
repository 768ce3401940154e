/*
 * Shows the user's profile, balance and a grid of withdrawal options, and checks each withdrawal
 * request against user stats held in the activity-scoped AnswerViewModel. The option list
 * withDrawData is built in initView, extended and re-sorted when user info arrives, trimmed when
 * timed options expire, and handed to WithDrawAdapter after every change, with selectedWithDraw
 * tracking the chosen item. refreshMoneyView turns the selection into a code through
 * getSelectedIndex and fills the explanation panel from it. Two countdown panels are driven by
 * CountdownHandler, which ticks the fragment's counters once per second; the handler is created in
 * observeLiveData and must exist before either countdown starts. Screenshot uploads go through the
 * picture selector, onActivityResult and uploadFile, after which user info is fetched again.
 */
package com.belranex.answer.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import common.ui.anim.ViewAnimHelper
import app.common.ImageEngineProvider
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import app.common.helper.HighlightUtils
import app.common.helper.MarketLauncher
import app.common.helper.ResourceHelper
import common.core.answer.middle.util.RewardDispatcher
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import app.common.util.CountdownFormatter
import common.core.answer.event.LoginOutEvent
import app.event.MoneyChangeEvent
import app.core.common.event.RewardVideoEvent
import app.withdraw.WithDrawAdapter
import com.ddjs.qdt.R
import com.luck.picture.lib.entity.LocalMedia
import com.gallatix.keeplive.ad.log
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.main.MainFragment
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.middle.base.BaseAdActivity
import com.belranex.answer.model.UserBean
import com.belranex.answer.model.WithDrawBean
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_mine.*
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

@SuppressLint("UseRequireInsteadOfGet")
class MineFragment : BaseFragment() {
    /**
     * Seconds left on the luck-draw countdown; CountdownHandler decrements it by one per tick and
     * hides the panel once it reaches 0.
     */
    private var luckTimeLeft: Long = 0
    /**
     * Seconds left on the can-out countdown, driven the same way with message code 2.
     */
    private var canOutTimeLeft: Long = 0
    /**
     * Scoped to the host activity, so the same user and question data is shared with the other
     * fragments of that activity; activity!! throws if the fragment is not attached on first
     * access.
     */
    private val viewModel: AnswerViewModel by lazy {
        ViewModelProvider(activity!!).get(AnswerViewModel::class.java)
    }
    /**
     * Created on first use with the attached activity; requireActivity() throws if that happens
     * while detached.
     */
    private val adapter: WithDrawAdapter by lazy {
        WithDrawAdapter(requireActivity())
    }
    /**
     * Assigned in observeLiveData; startLuckCountdown, startCanOutCountdown and onDestroyView all
     * use it and throw if it is not yet set.
     */
    private lateinit var mHandler: CountdownHandler
    /**
     * The option the withdraw button acts on; set to the first option in setupRecyclerView and
     * kept pointing at an element of withDrawData.
     */
    private var selectedWithDraw: WithDrawBean? = null
    /**
     * Backing list shared with the adapter through setData: type 1 amount tiers, type 2 timed
     * options carrying an endTime, the type 3 option of 20 and the type 4 option of 0.3 all live
     * here.
     */
    private val withDrawData = arrayListOf<WithDrawBean>()


    /**
     * Runs the checks for a withdrawal of the given amount, showing a toast for the first one that
     * fails. Amounts up to 0.3 from a new user take the first-pay path to the server; everything
     * else must be covered by currentMoney and then pass the login-days, screenshot-approval and
     * level checks in that order. Missing user info counts as zero money, zero days and level 0.
     */
    private fun dealWithDraw(money: Double) {
        val userInfo = viewModel.userInfo.value

        val currentMoney = userInfo?.currentMoney ?: 0.0
        val continueLoginTimes = userInfo?.continueLoginTimes ?: 0
        val todayCorrectCount = userInfo?.todayCorrectCount ?: 0
        val level: Int = userInfo?.level?.toIntOrNull() ?: 0

        Log.d(
            "MineFragment::",
            "dealWithDraw: currentMoney: $currentMoney, continueLoginTimes: $continueLoginTimes, todayCorrectCount: $todayCorrectCount, level: $level"
        )
        // Any amount at or below 0.3 takes this path for a new user, including a can-out amount
        // passed from startCanOutCountdown.
        if (money <= 0.3 && AppConfig.isNewUser()) {
            //新人直推
            if (isWithDrawn()) {
                //已提现
                ActivityUtils.showToast(
                    activity, "已提现！"
                )
                return
            }
            // Example: totalCorrectCount 7 gives count 3 and the toast asks for 3 more; at 10 or
            // more the count is zero or negative and the request goes on.
            val count = 10 - (viewModel.userInfo.value?.totalCorrectCount ?: 0)
            if (count > 0) {
                ActivityUtils.showToast(
                    activity, "继续答对${count}题可提现"
                )
                return
            }

            // On success the adapter is marked withdrawn right away and user info is fetched
            // again, which re-runs the userInfo observer.
            viewModel.firstPay(SplashFragment.currentDeviceId()) { success, msg ->
                if (success) {
                    MainFragment.updateNotificationPending(true)
                    ActivityUtils.showToast(activity, "提现成功！")
                    viewModel.fetchUserInfo()
                    adapter.withdrawn = true
                    adapter.notifyDataSetChanged()
                } else {
                    ActivityUtils.showToast(activity, msg ?: "提现失败")
                }
            }
            return
        }

        // Example: currentMoney 320 and money 300 passes here; with continueLoginTimes 2
        // getLeftDays gives 3 and the toast stops it.
        if (currentMoney >= money) {
            //可提现
            val leftDay = getLeftDays(money, continueLoginTimes)
            if (leftDay > 0) {
                ActivityUtils.showToast(activity, "连续登陆${leftDay}天可提现")
                return
            }
            // Only status "2" gets past these checks; a missing status counts as "0".
            val approveStatus = viewModel.userInfo.value?.approveStatus ?: "0"
            if (approveStatus == "0") {
                ActivityUtils.showToast(activity, "未上传评论截图，请评论并上传")
                return
            } else if (approveStatus == "1") {
                ActivityUtils.showToast(activity, "正在审核中")
                return
            } else if (approveStatus == "3") {
                ActivityUtils.showToast(activity, "审核未通过")
                return
            }

            if (level < 30) {
                ActivityUtils.showToast(activity, "等级不足，还差${30 - level}级即可提现")
                return
            }
            return
        }
        // Reached only when currentMoney is below the requested amount.
        ActivityUtils.showToast(activity, "余额不足")
    }

    /**
     * Days of consecutive login still needed for an amount: the requirement is 5 up to 300, 10 up
     * to 500 and 15 above that, minus the days already logged. Example: 500 with 3 days gives 7.
     * The result goes negative once the requirement is exceeded, so callers test for > 0; 0.3 and
     * 20 fall in the 5-day band.
     */
    private fun getLeftDays(money: Double, continueLoginTimes: Int): Int {
        return if (money <= 300) {
            5 - continueLoginTimes
        } else if (money <= 500) {
            10 - continueLoginTimes
        } else {
            15 - continueLoginTimes
        }
    }

    /**
     * Casts the parent fragment, so this fragment must be hosted as a child of MainFragment; the
     * cast throws otherwise.
     */
    val mainFragment: MainFragment
        get() {
            return parentFragment as MainFragment
        }


    /**
     * Ticks both countdowns on the looper of the thread that creates it, which needs a looper or
     * myLooper()!! throws. Message 1 drives the luck-draw counter and any other code drives the
     * can-out counter; each tick decrements by one and reposts itself after 1000 ms until the
     * counter is 0, then hides that panel.
     */
    class CountdownHandler(fragment: MineFragment) :
        Handler(Looper.myLooper()!!) {
        /**
         * Weak reference so queued delayed messages don't keep a destroyed fragment alive.
         */
        private val fragmentRef: WeakReference<MineFragment>

        init {
            fragmentRef = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get() ?: return
            // Stops the chain without reposting when the fragment is detached or its activity is
            // finishing.
            if (fragment.context == null || fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }
            if (msg.what == 1) {
                // Example: a counter of 3 shows 2, 1 and 0 on successive ticks and the fourth tick
                // hides the panel.
                if (fragment.luckTimeLeft > 0) {
                    fragment.luckTimeLeft = fragment.luckTimeLeft - 1
                    fragment.updateLuckTimeView()
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    Log.d("MineFragment::", "handleMessage: 结束")
                    ViewAnimHelper.animate(fragment.cl_luck_draw).build().hide()
                }
            } else {
                if (fragment.canOutTimeLeft > 0) {
                    fragment.canOutTimeLeft = fragment.canOutTimeLeft - 1
                    fragment.updateCanOutView()
                    sendEmptyMessageDelayed(2, 1000)
                } else {
                    Log.d("MineFragment::", "handleMessage: 结束")
                    ViewAnimHelper.animate(fragment.cl_can_out_money).build().hide()
                }
            }
        }
    }

    override val isImmersive: Boolean
        get() = true;

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Builds the initial option list, binds it to the grid and wires the buttons. For new users
     * the list starts with the 0.3 option, then comes either the 20 option or the 300 tier, then
     * 500, 1000 and 2000; the first entry starts selected. Timed options arrive later through
     * onUserChangeForDailyWithDraw.
     */
    override fun initView() {
        super.initView()
        ViewAnimHelper.animate(cl_luck_draw).build().play()
        ViewAnimHelper.animate(cl_can_out_money).build().play()

        tv_mine_bottom_tips?.text = ResourceHelper.getString(R.string.mine_bottom_tips)
        if (AppConfig.isNewUser()) {
            tv_mine_bottom_tips?.text =
                ResourceHelper.getString(R.string.mine_bottom_tips1)
        } else {
            tv_mine_bottom_tips?.text = ResourceHelper.getString(R.string.mine_bottom_tips)
        }

        if (AppConfig.isNewUser()) {
            withDrawData.add(WithDrawBean(false, 0.3, type = 4))
        }
        // The 20 option replaces the 300 tier only when user info is already loaded with
        // showUserTomorrowPick "0"; with no user info yet the 300 tier is used.
        if (AppConfig.isDailyWithdrawEnabled() && viewModel.userInfo.value != null && viewModel.userInfo.value!!.showUserTomorrowPick == "0") {
            withDrawData.add(WithDrawBean(false, 20.0, type = 3))
        } else {
            withDrawData.add(WithDrawBean(false, 300.0, type = 1))
        }
        withDrawData.add(WithDrawBean(false, 500.0, type = 1))
        withDrawData.add(WithDrawBean(false, 1000.0, type = 1))
        withDrawData.add(WithDrawBean(false, 2000.0, type = 1))
        // Index 0 exists in every case because the 300 or 20 entry is always added.
        withDrawData[0].selected = true
        // setupRecyclerView must follow the list build because it selects withDrawData[0];
        // refreshMoneyView then needs that selection.
        setupRecyclerView()
        refreshMoneyView()

        ClickGuard.addTouchEffect(tv_go_answer)
        ClickGuard.addTouchEffect(iv_setting)
        ClickGuard.addTouchEffect(tv_withdraw_record)
        ClickGuard.addTouchEffect(tv_withdraw)
        tv_go_answer.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Does nothing until a question is loaded and the user passes checkLogin.
                    if (viewModel.question.value == null) {
                        return
                    }
                    if (!viewModel.checkLogin(activity!!)) {
                        return
                    }
                    val questionBean = viewModel.question.value!!
                    val level = questionBean.questionLevel?.toIntOrNull() ?: 0
                    val correctCount = questionBean.correctCount?.toIntOrNull() ?: 0
                    // When the question's level equals its correct count the click is ignored;
                    // otherwise the parent MainFragment switches to the home page.
                    if (level == correctCount) {
                        return
                    }
                    //回到首页
                    mainFragment.showHomeFragment()
                }
            }
        )


        iv_setting.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickGuard.isFastClick(v)) {
                        return
                    }
                    // Missing user fields are sent as empty strings.
                    SettingFragment.startActivity(
                        requireActivity(),
                        id = viewModel.userInfo.value?.uuid ?: "",
                        name = viewModel.userInfo.value?.nikeName ?: "",
                        avatar = viewModel.userInfo.value?.iconPath ?: "",
                        isGuest = viewModel.isGuest()
                    )
                }
            }
        )
        tv_withdraw.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignored without a selection; the withdrawal is not attempted when
                    // loginIfGuest returns true.
                    if (ClickGuard.isFastClick(v) || selectedWithDraw == null) {
                        return
                    }
                    if (viewModel.loginIfGuest(requireActivity())) {
                        return
                    }
                    requestWithDraw()
                }
            }
        )
        tv_withdraw_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                // Passes the user's payStatus to the record screen, empty when unknown.
                ActivityUtils.startActivity(this@MineFragment, WithdrawRecordFragment()) { intent ->
                    intent.putExtra("pay_status", viewModel.userInfo.value?.payStatus ?: "")
                }
            }
        })
        tv_go_comment?.let { ClickGuard.addTouchEffect(it) }
        tv_go_comment?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Builds a market intent for this app's own package name.
                val packageName = activity?.getPackageName() ?: ""
                val intent = MarketLauncher.buildMarketIntent(packageName)
                activity?.startActivity(intent)
            }
        })
        tv_upload_screenshot?.let { ClickGuard.addTouchEffect(it) }
        tv_upload_screenshot?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openPictureSelector()
            }
        })
    }


    private fun isWithDrawn(): Boolean {
        return viewModel.userInfo.value?.payStatus == "1"
    }

    /**
     * Uses a 3-column grid to match ItemSpacingDecoration's fixed span count. Disabling change
     * animations keeps items from fading each time the whole list is rebound. The adapter flags
     * come from user info: singleOnly and nextDayEnabled need 20 total correct answers, withdrawn
     * needs payStatus "1".
     */
    private fun setupRecyclerView() {
        with_draw_recycler_view.layoutManager =
            MineGridLayoutManager(requireActivity(), 3)
        with_draw_recycler_view.itemAnimator?.changeDuration = 0
        if (with_draw_recycler_view.itemAnimator is SimpleItemAnimator) {
            (with_draw_recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        }
        with_draw_recycler_view.adapter = adapter
        with_draw_recycler_view.addItemDecoration(ItemSpacingDecoration())
        adapter.setListener(object : WithDrawAdapter.Callback {
            // Drops timed options whose endTime, in epoch milliseconds, has passed. The
            // selection's index is recorded before removal; if that index was removed the first
            // option becomes selected. Example: a selected timed option at index 2 expires, index
            // 2 is removed and withDrawData[0] is selected.
            override fun onCountdownFinished() {
                Log.d("MineFragment::", "onItemComplete: ")
                val ids = arrayListOf<Int>()
                withDrawData.forEach {
                    if (it.type == 2) {
                        if (System.currentTimeMillis() >= it.endTime) {
                            ids.add(withDrawData.indexOf(it))
                        }
                    }
                }
                val selectedIndex = withDrawData.indexOf(selectedWithDraw)
                // Remove from the back so earlier removals don't shift later indices
                ids.sortedDescending().forEach {
                    if (it >= 0 && it < withDrawData.size) {
                        withDrawData.removeAt(it)
                    }
                }
                adapter.notifyDataSetChanged()
                if (ids.contains(selectedIndex)) {
                    selectedWithDraw = withDrawData[0]
                }
                // Flags are reset on every item so only selectedWithDraw is marked before
                // rebinding.
                withDrawData.forEach {
                    it.selected = false
                }
                selectedWithDraw?.selected = true
                adapter.setData(withDrawData)
                refreshMoneyView()
            }

            override fun onItemClick(adapterPosition: Int, withDrawBean: WithDrawBean) {
                Log.d("MineFragment::", "onItemClick: position: $adapterPosition, bean: $withDrawBean")
                // The adapter position is used as an index into withDrawData, which holds because
                // the adapter is given this same list.
                this@MineFragment.selectWithDraw(adapterPosition, withDrawBean)
            }

        })
        adapter.singleOnly = hasEnoughCorrectAnswers()
        adapter.nextDayEnabled = hasEnoughCorrectAnswers()
        adapter.withdrawn = isWithDrawn()
        adapter.setData(withDrawData)
        selectedWithDraw = withDrawData[0]
    }

    /**
     * True when the balance reaches the adapter's smallest one-time amount or the user has more
     * than one consecutive login day; missing user info counts as 0.
     */
    private fun shouldShowBottomTip(): Boolean {
        val userInfo = viewModel.userInfo.value
        val currentMoney = userInfo?.currentMoney ?: 0.0
        val continueLoginTimes = userInfo?.continueLoginTimes ?: 0
        Log.d(
            "MineFragment::",
            "isShowBottomTip: currentMoney: $currentMoney, continueLoginTimes: $continueLoginTimes"
        )
        return currentMoney >= adapter.smallestOneTimeMoney || continueLoginTimes > 1
    }

    /**
     * Total correct answers of 20 or more, with missing user info counting as 0.
     */
    private fun hasEnoughCorrectAnswers(): Boolean {
        return (viewModel.userInfo.value?.totalCorrectCount ?: 0) >= 20
    }


    /**
     * Opens the gallery for one image, without camera, compressed and previewable; request code
     * 188 is matched in onActivityResult.
     */
    private fun openPictureSelector() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()).imageEngine(ImageEngineProvider.create()).selectionMode(1)
            .isCamera(false)
            .isCompress(true)
            .isPreviewImage(true)
            .minimumCompressSize(20)
            .forResult(188)
    }

    /**
     * Merges the two timed options described by user info into withDrawData. An option is added
     * only when its show flag is "1", its amount and time are positive and no type-2 entry with
     * that amount already exists, so repeated user-info emissions don't duplicate it. After any
     * addition the list is rebuilt in WithDrawComparator order and rebound; otherwise the adapter
     * is just refreshed.
     */
    private fun onUserChangeForDailyWithDraw(userBean: UserBean) {
        var hasAdd1 = false
        var hasAdd2 = false
        withDrawData.forEach {
            if (it.type == 2 &&
                it.money == userBean.oneHundredOutMoney && userBean.showOneHundred == "1"
            ) {
                hasAdd1 = true
            }
            if (it.type == 2 &&
                it.money == userBean.twoHundredOutMoney && userBean.showTwoHundred == "1"
            ) {
                hasAdd2 = true
            }
        }

        var needAdd1 = false
        var needAdd2 = false
        if (!hasAdd1 && userBean.showOneHundred == "1" && (userBean?.oneHundredOutMoney
                ?: 0.0) > 0 && (userBean.oneHundredTime ?: 0L) > 0
        ) {
            // endTime comes straight from oneHundredTime and is later compared with
            // System.currentTimeMillis in onCountdownFinished.
            withDrawData.add(WithDrawBean(false, userBean.oneHundredOutMoney ?: 0.0, type = 2)
                .also { it.endTime = userBean.oneHundredTime ?: 0L }
            )
            needAdd1 = true
        }
        if (!hasAdd2 && userBean.showTwoHundred == "1" && (userBean?.twoHundredOutMoney
                ?: 0.0) > 0 && (userBean.twoHundredTime ?: 0L) > 0
        ) {
            withDrawData.add(WithDrawBean(false, userBean.twoHundredOutMoney ?: 0.0, type = 2)
                .also { it.endTime = userBean.twoHundredTime ?: 0L }
            )
            needAdd2 = true
        }
        Log.d(
            "MineFragment::",
            "onUserChangeForDailyWithDraw: hasAdd1: $hasAdd1, hasAdd2: $hasAdd2, needAdd1: $needAdd1. needAdd2: $needAdd2"
        )

        // Example: list 0.3, 300, 500, 1000, 2000 plus a new timed 100 becomes 0.3, 100, 300, 500,
        // 1000, 2000; the bean objects and their selected flags survive the sort.
        if (needAdd1 || needAdd2) {
            withDrawData.toTypedArray()
                .sortedWith(comparator = WithDrawComparator)
                .let {
                    withDrawData.clear()
                    withDrawData.addAll(it)
                    adapter.setData(withDrawData)

                }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Dispatches on the selected option's type: 1 and 4 go through dealWithDraw, 2 always gets the
     * insufficient-balance toast, and any other type runs the checks below. selectedWithDraw must
     * be set, which setupRecyclerView does during initView.
     */
    private fun requestWithDraw() {
        when (selectedWithDraw!!.type) {
            1, 4 -> {
                dealWithDraw(selectedWithDraw!!.money)
            }

            2 -> {
                ActivityUtils.showToast(
                    activity,
                    "余额不足"
                )
            }

            else -> {
                val userInfo = viewModel.userInfo.value
                val continueLoginTimes = userInfo?.continueLoginTimes ?: 0
                val todayCorrectCount = userInfo?.todayCorrectCount ?: 0
                // Checks run in order: at least 20 correct today, more than one consecutive login
                // day, then 80 correct today. Example: 50 correct with 3 days fails the third
                // check and asks for 30 more.
                if (todayCorrectCount < 20) {
                    ActivityUtils.showToast(
                        activity,
                        "答对20题解锁金额"
                    )
                    return
                }
                if (continueLoginTimes <= 1) {
                    ActivityUtils.showToast(
                        activity,
                        "连续登陆2天可提现"
                    )
                    return
                }
                if (todayCorrectCount < 80) {
                    ActivityUtils.showToast(
                        activity,
                        "继续答对${80 - todayCorrectCount}道可提现"
                    )
                    return
                }
                // Once the checks pass, the dialog text depends only on the local hour: 18:00 or
                // later gets one text, earlier hours the other.
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                Log.d("MineFragment::", "initView: hour: $hour")
                if (hour >= 18) {
                    RewardDispatcher.showTip(
                        requireActivity(),
                        "非常抱歉，由于活动异常火爆，次日提现名额已全部发放完毕，您可以继续答题进行大额提现"
                    )
                } else {
                    RewardDispatcher.showTip(requireActivity(), "系统繁忙稍后再试")
                }
            }
        }
    }

    /**
     * Marks the clicked option as the only selected one, recomputes the adapter flags from current
     * user info, rebinds and refreshes the explanation panel.
     */
    private fun selectWithDraw(adapterPosition: Int, data: WithDrawBean) {
        this.selectedWithDraw = data
        withDrawData.forEach {
            it.selected = false
        }
        withDrawData[adapterPosition].selected = true
        adapter.singleOnly = hasEnoughCorrectAnswers()
        adapter.nextDayEnabled = hasEnoughCorrectAnswers()
        adapter.withdrawn = isWithDrawn()
        adapter.setData(withDrawData)
        refreshMoneyView()
    }

    /**
     * Maps the selection to the code refreshMoneyView switches on: -1 for no selection or a timed
     * option, -2 for type 3, -3 for any other type that is not a tier, and 0 upward for a type-1
     * tier. The tier number counts type 1 and 3 options with amounts up to the selected one, so it
     * doesn't change when the 20 option replaces 300. Example: selecting 500 counts 300 (or 20)
     * and 500, giving 1; selecting 2000 gives 3.
     */
    private fun getSelectedIndex(): Int {
        if (selectedWithDraw != null) {
            if (selectedWithDraw?.type == 2) {
                return -1
            }

            if (selectedWithDraw?.type == 1) {
                // The tier's place among the one-time options; the next-day option takes the first one's.
                var index = -1
                withDrawData.forEach {
                    if ((it.type == 1 || it.type == 3) && it.money <= selectedWithDraw!!.money) {
                        index++
                    }
                }
                return index
            }

            if (selectedWithDraw?.type == 3) {
                return -2
            }
            return -3
        }
        return -1
    }

    /**
     * Fills the explanation panel for the current selection and shows or hides its parts. Code -1
     * hides everything and returns early; the other codes set the title and body text, then the
     * upload block and the screenshot status follow the user's approveStatus and remaining login
     * days.
     */
    private fun refreshMoneyView() {
        if (selectedWithDraw == null) {
            return
        }

        val selectedIndex = getSelectedIndex()
        Log.d("MineFragment::", "refreshMoneyView: with draw index: $selectedIndex")

        val userInfo = viewModel.userInfo.value
        val continueLoginTimes = userInfo?.continueLoginTimes ?: 0
        val todayCorrectCount = userInfo?.todayCorrectCount ?: 0
        val totalCorrectCount = userInfo?.totalCorrectCount ?: 0
        val level: Int = userInfo?.level?.toIntOrNull() ?: 0
        val approveStatus = userInfo?.approveStatus ?: "0"
        val currentMoney = userInfo?.currentMoney ?: 0.0
        val cashAmount = selectedWithDraw!!.money

        // Example: 1000 with 4 login days gives leftDay 11, so the screenshot hint is left out and
        // the upload block is hidden below.
        val leftDay = getLeftDays(cashAmount, continueLoginTimes)
        Log.d("MineFragment::", "refreshMoneyView: left day: $leftDay")

        when (selectedIndex) {
            -2 -> {
                tv1.text = "次日提现说明"
            }

            -1 -> {
                ViewAnimHelper.animate(tv_bottom_tips).build().hide()
                ViewAnimHelper.animate(tv1).build().hide()
                ViewAnimHelper.animate(cl_upload_comment).build().hide()
                return
            }
        }

        tv1.text = "${cashAmount.toString()}元提现说明"
        // The screenshot hint is added only when no login days are missing.
        val leftDayStr = if (leftDay > 0) {
            ""
        } else {
            "，上传好评截图"
        }
        // The level line appears only with at least 5 login days, approval status "2" and enough
        // balance for the selected amount.
        val levelTips =
            if (continueLoginTimes >= 5 && (approveStatus == "2") && currentMoney >= cashAmount) {
                "\n【当前等级】：${level}级"
            } else {
                ""
            }
        // Tiers 0 to 2 show or hide the panel through updateTipVisibility; code 3, the 2000 tier,
        // hides it.
        when (selectedIndex) {
            -3 -> {
                ViewAnimHelper.animate(tv_bottom_tips).build().show()
                if (shouldShowBottomTip()) {
                    ViewAnimHelper.animate(cl_upload_comment).build().show()
                }
                ViewAnimHelper.animate(tv1).build().show()
                tv_bottom_tips.text =
                    "新手专享，答对10道题目即可领取" + leftDayStr + "\n【当前已经猜对题目数】${viewModel.userInfo.value?.totalCorrectCount ?: 0}题"
            }

            -2 -> {
                ViewAnimHelper.animate(tv_bottom_tips).build().show()
                ViewAnimHelper.animate(cl_upload_comment).build().hide()
                ViewAnimHelper.animate(tv1).build().show()
                // Resets the title that the general line above set for this code.
                tv1.text = "次日提现说明"
                if (hasEnoughCorrectAnswers()) {
                    tv_bottom_tips.text =
                        "连续登录2天，每天答对80道题" + leftDayStr + "\n【已累计登录天数】：${continueLoginTimes}天\n【累计答对】：${totalCorrectCount}道"
                } else {
                    tv_bottom_tips.text = "答对20题解锁金额"
                    tv_bottom_tips.text =
                        "累计答对20道题解锁金额" + leftDayStr + "\n【累计答对】：${totalCorrectCount}道"
                }
            }

            0 -> {
                updateTipVisibility()
                tv_bottom_tips.text =
                    "累计登录5天，每天答对80道题" + leftDayStr + "\n【已累计登录天数】：${continueLoginTimes}天\n【今日答对题目数】：${todayCorrectCount}道$levelTips"
            }

            1 -> {
                updateTipVisibility()
                tv_bottom_tips.text =
                    "累计登录10天，每天答对80道题" + leftDayStr + "\n【已累计登录天数】：${continueLoginTimes}天\n【今日答对题目数】：${todayCorrectCount}道$levelTips"
            }

            2 -> {
                updateTipVisibility()
                tv_bottom_tips.text =
                    "累计登录15天，每天答对80道题" + leftDayStr + "\n【已累计登录天数】：${continueLoginTimes}天\n【今日答对题目数】：${todayCorrectCount}道$levelTips"
            }

            3 -> {
                ViewAnimHelper.animate(tv_bottom_tips).build().hide()
                ViewAnimHelper.animate(tv1).build().hide()
                ViewAnimHelper.animate(cl_upload_comment).build().hide()
            }

            4 -> {
                ViewAnimHelper.animate(tv_bottom_tips).build().hide()
                ViewAnimHelper.animate(tv1).build().hide()
                ViewAnimHelper.animate(cl_upload_comment).build().hide()
            }
        }

        // Applied after the per-code visibility so missing login days always hide the upload
        // block.
        if (leftDay > 0) {
            ViewAnimHelper.animate(cl_upload_comment).build().hide()
        }

        // The comment and upload buttons stay visible only while no screenshot has been uploaded.
        if (approveStatus == "0") {
            ViewAnimHelper.animate(tv_upload_screenshot).build().show()
            ViewAnimHelper.animate(tv_go_comment).build().show()
        } else {
            ViewAnimHelper.animate(tv_upload_screenshot).build().hide()
            ViewAnimHelper.animate(tv_go_comment).build().hide()
        }
        if (approveStatus== "1") {
            tv_upload_status?.text = "【上传好评状态】：审核中"
        } else if (approveStatus== "2") {
            tv_upload_status?.text = "【上传好评状态】：已通过"
        } else if (approveStatus== "3") {
            tv_upload_status?.text = "【上传好评状态】：未通过"
        } else {
            tv_upload_status?.text = "【上传好评状态】：未上传"
        }
    }

    private fun logMedia(localMedia: LocalMedia) {
        log(
            "onActivityResult: id: ${localMedia.id}, path: ${localMedia.path}, " +
                    " realPath: ${localMedia.realPath}, " +
                    " originalPath: ${localMedia.originalPath}, " +
                    " androidQToPath: ${localMedia.androidQToPath}, " +
                    " duration: ${localMedia.duration}, " +
                    " isChecked: ${localMedia.isChecked}, " +
                    " mimeType: ${localMedia.mimeType}, " +
                    " width: ${localMedia.width}, " +
                    " height: ${localMedia.height}, " +
                    " size: ${localMedia.size}, " +
                    " fileName: ${localMedia.fileName}, " +
                    " parentFolderName: ${localMedia.parentFolderName}, " +
                    " isMaxSelectEnabledMask: ${localMedia.isMaxSelectEnabledMask}, " +
                    " compressPath: ${localMedia.compressPath}, " +
                    " cutPath: ${localMedia.cutPath}, ",
            "MineFragment::"
        )
    }

    /**
     * Returns early while the views are gone, since ticks can still arrive. The bar ratio is
     * luckTimeLeft / 600, so 150 gives 0.25.
     */
    private fun updateLuckTimeView() {
        if (tv_luck_draw_tips == null) {
            return
        }

        if (progress_luck_draw == null) {
            return
        }
        val countdown: String = CountdownFormatter.format(luckTimeLeft)
        tv_luck_draw_tips?.text =
            HighlightUtils.highlight("本次提现机会即将失败，剩余$countdown", arrayOf(countdown))
        progress_luck_draw?.setRatio((luckTimeLeft * 1.0f / 600L))
    }

    private fun updateCanOutView() {
        val countdown: String = CountdownFormatter.format(canOutTimeLeft)
        val userInfo = viewModel.userInfo.value
        // Interpolates canOutMoney into the text as is and highlights both the amount and the
        // countdown string.
        val money = "${userInfo?.canOutMoney}"
        tv_can_out_money_tips?.text =
            HighlightUtils.highlight("可提现${money}元，${countdown}后失效", arrayOf(money, countdown))
        // Same ratio rule as the luck bar: 300 left gives 0.5.
        progress_can_out_money?.setRatio((canOutTimeLeft * 1.0f / 600L))
    }

    /**
     * Shows or hides the title, body and upload block together, based on shouldShowBottomTip.
     */
    private fun updateTipVisibility() {
        if (shouldShowBottomTip()) {
            ViewAnimHelper.animate(tv_bottom_tips).build().show()
            ViewAnimHelper.animate(cl_upload_comment).build().show()
            ViewAnimHelper.animate(tv1).build().show()
        } else {
            ViewAnimHelper.animate(tv_bottom_tips).build().hide()
            ViewAnimHelper.animate(tv1).build().hide()
            ViewAnimHelper.animate(cl_upload_comment).build().hide()
        }
    }

    /**
     * Restarts the luck-draw countdown from leftTime seconds. Pending message-1 ticks are removed
     * first so two chains never decrement the same counter; the immediate message starts a new
     * chain whose first tick already subtracts one.
     */
    private fun startLuckCountdown(leftTime: Long) {
        ViewAnimHelper.animate(cl_luck_draw).build().show()
        luckTimeLeft = leftTime
        mHandler.removeMessages(1)
        mHandler.sendEmptyMessage(1)
        ClickGuard.addTouchEffect(tv_luck_draw)
        // The listener is replaced on every user-info update rather than stacked.
        tv_luck_draw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                showLuckDialog()
            }
        })
    }

    /**
     * Asks the view model to open the luck draw; on success shows the result dialog, whose
     * callback toasts and refetches user info, and on error swaps the content for the status
     * layout.
     */
    private fun showLuckDialog() {
        viewModel.openLuckDraw(
            onSuccess = { t ->
                RewardDispatcher.showLuckDrawDialog(activity!!, t) {
                    ActivityUtils.showToast(activity, "恭喜中奖")
                    viewModel.fetchUserInfo()
                    if (t.type == "0") {
                    } else {
                    }
                }
            }, onError = {
                showStatusView()
            }
        )
    }

    private fun showStatusView() {
        cl_status.visibility = View.VISIBLE
        cl_content.visibility = View.GONE
    }


    /**
     * Same pattern as startLuckCountdown with message code 2; its button withdraws the current
     * canOutMoney through dealWithDraw, treating a missing amount as 0.0.
     */
    private fun startCanOutCountdown(restTime: Long) {
        ViewAnimHelper.animate(cl_can_out_money).build().show()
        canOutTimeLeft = restTime
        mHandler.removeMessages(2)
        mHandler.sendEmptyMessage(2)
        ClickGuard.addTouchEffect(tv_can_out_money)
        tv_can_out_money.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) {
                    return
                }
                val userInfo = viewModel.userInfo.value
                dealWithDraw(userInfo?.canOutMoney ?: 0.0)
            }
        })
    }

    /**
     * Creates the handler before registering observers, because the userInfo observer starts
     * countdowns that post to it. Both observers are bound to the activity's lifecycle, so they
     * can fire while this fragment's view is gone; the null check on tv_mine_user_id skips those
     * updates.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        mHandler = CountdownHandler(this)
        viewModel.userInfo.observe(activity!!, Observer {
            if (tv_mine_user_id == null || it == null) {
                return@Observer
            }
            // Shows the nickname when present, otherwise the uuid.
            tv_mine_user_id.text = if (it.nikeName?.isNotEmpty() == true) {
                "ID: ${it.nikeName}"
            } else {
                "ID: ${it.uuid}"
            }
            tv_mine_money.text = "${it.currentMoney}元"
            // Guests always see the launcher icon instead of their stored avatar.
            val iconPath = if (viewModel.isGuest()) {
                R.mipmap.icon_launcher
            } else {
                it.iconPath
            }
            Glide.with(this).load(iconPath)
                .placeholder(R.mipmap.icon_launcher)
                .into(iv_mine_avatar)
            tv_mine_level.text = "LV ${it.level ?: "0"}"
            //是否显示
            if (it.showLuckDraw == "1") {
                // Each emission restarts the countdowns from the rest times in the new user info.
                startLuckCountdown(it.luckDrawRestTime ?: 0)
            } else {
                ViewAnimHelper.animate(cl_luck_draw).build().hide()
            }
            if (it.showCanOutMoney == "1") {
                startCanOutCountdown(it.canOutMoneyRestTime)
            } else {
                ViewAnimHelper.animate(cl_can_out_money).build().hide()
            }
            // The money panel is refreshed before timed options are merged, and
            // onUserChangeForDailyWithDraw rebinds the adapter afterwards.
            refreshMoneyView()
            onUserChangeForDailyWithDraw(it)
        })
        viewModel.question.observe(activity!!, Observer {
            //刷新答对题数
            val totalCount = viewModel.userInfo.value?.questionLevel ?: 0
            val passCount = it.correctCount?.toIntOrNull() ?: 0;
            // Example: questionLevel 10 and correctCount 4 give 6 remaining and a ratio of 0.4.
            val left = totalCount - passCount
            progress_question?.setRatio((passCount * 1.0f / totalCount))
            tv_question_tips?.text = HighlightUtils.highlight(
                "距离下次提现机会，还差${left}道题",
                arrayOf(left.toString())
            )
        })
    }

    /**
     * Uploads the compressed copy of the picked image; response code 100 counts as success and
     * triggers a user-info refetch, which updates approveStatus and the panel through the userInfo
     * observer. Failures show the server message, or a fallback text when the error is null or
     * empty.
     */
    private fun uploadFile(localMedia: LocalMedia) {
        log("uploadFile: " + localMedia.realPath, "MineFragment::")
        viewModel.uploadSingleFile(
            listOf(
                localMedia.compressPath
            ),
            onSuccess = {
                log("uploadFile: " + it, "MineFragment::")
                if (it.code == 100) {
                    ActivityUtils.showToast(
                        activity,
                        "上传成功"
                    )
                    viewModel.fetchUserInfo()
                } else {
                    ActivityUtils.showToast(activity, it.message)
                }
            },
            onError = {
                log("uploadFile: " + it, "MineFragment::")
                ActivityUtils.showToast(activity, it?.takeIf { it.isNullOrEmpty() == false }
                    ?: "上传失败")
            }
        )
    }

    /**
     * Handles only a successful result for request code 188 and uploads the first selected item;
     * an empty selection is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        log("onActivityResult: ", "MineFragment::")
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == 188) {
                val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (selectList.isNullOrEmpty()) {
                    return
                }
                val localMedia = selectList[0]
                logMedia(localMedia)
                uploadFile(localMedia)
            }

            else -> {}
        }
    }


    /**
     * Drops pending ticks so the countdown chains stop with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Shuts down the adapter's scheduler immediately when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        adapter.scheduler.shutdownNow()
    }

    /**
     * When shown again, recomputes the adapter flags so they follow user info that changed while
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("MineFragment::", "onHiddenChanged: $hidden")
        if (!hidden) {
            adapter.singleOnly = hasEnoughCorrectAnswers()
            adapter.nextDayEnabled = hasEnoughCorrectAnswers()
            adapter.withdrawn = isWithDrawn()
            adapter.setData(withDrawData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        Log.d("MineFragment::", "onLoginOutEvent: ")
    }

    /**
     * Acts only when HomeFragment.rewardType is "5": a successful but skipped video ends with a
     * failure toast, any other result retries requestWithDraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardCloseEvent(event: RewardVideoEvent) {
        Log.d("MineFragment::", "onRewardCloseEvent: type: ${HomeFragment.rewardType}")
        if (HomeFragment.rewardType == "5") {
            if (event.isSuccess && BaseAdActivity.isVideoSkipped) {
                ActivityUtils.showToast(activity, "由于您跳过了视频，提现失败")
            } else {
                requestWithDraw()
            }
        }
    }

    /**
     * Selects the timed option whose amount equals the event's money; with several matches the
     * last one wins. The panel is refreshed even when nothing matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineDailyWithDrawEvent(moneyChangeEvent: MoneyChangeEvent) {
        Log.d("MineFragment::", "onMineDailyWithDrawEvent: ${moneyChangeEvent.money}")
        var selectedIndex = -1
        withDrawData.forEach {
            if (moneyChangeEvent.money == it.money && it.type == 2) {
                selectedIndex = withDrawData.indexOf(it)
            }
        }
        if (selectedIndex >= 0 && selectedIndex < withDrawData.size) {
            selectedWithDraw = withDrawData[selectedIndex]
            withDrawData.forEach {
                it.selected = false
            }
            withDrawData[selectedIndex].selected = true
            adapter.setData(withDrawData)
        }
        refreshMoneyView()
    }
}
