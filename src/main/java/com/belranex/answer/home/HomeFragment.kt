/*
 * Runs the home answer screen: it shows one question with options A to C, sends the picked option
 * to the activity-scoped AnswerViewModel, and colours the option by the result. A right answer may
 * go through a first-right dialog or a reward video, then answerSuccessFinish loads the next
 * question. A wrong answer opens a failure dialog that either loads the next question or starts a
 * revive video. The static rewardType decides how the later RewardVideoEvent is handled in
 * onRewardCloseEvent and getAdReward. EventBus login and logout events refetch the user and the
 * question, and hide/resume calls pause and restart sound, music and the marquee.
 */
package com.belranex.answer.home

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.airbnb.lottie.LottieDrawable
import com.ddjs.qdt.R
import com.sntech.ads.SNADS
import com.tencent.mmkv.MMKV
import com.belranex.answer.main.MainFragment
import com.belranex.answer.middle.manager.SoundType
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.model.SelectionBean
import com.belranex.answer.model.UserBean

import common.ui.anim.ViewAnimHelper
import common.core.anim.config.AnimDelay
import common.core.anim.property.ViewProperty
import common.core.anim.state.AnimState
import common.core.answer.event.LoginOutEvent
import common.core.answer.event.LoginSuccessEvent
import common.core.answer.event.OpenRedEvent
import app.core.common.event.RewardVideoEvent
import common.core.answer.event.UserInfoChangedEvent
import common.base.app.data.config.AppConfig
import app.core.lib.ui.base.BaseFragment
import lib.core.app.common.util.ActivityUtils
import app.common.util.ClickGuard
import common.core.answer.middle.media.MusicPlayer
import common.core.answer.middle.media.SoundPlayer
import app.common.helper.HighlightUtils
import app.common.helper.ResourceHelper
import common.core.answer.middle.util.RewardDispatcher

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this question and user
     * state, and it outlives this fragment's view.
     */
    private val mViewModel: AnswerViewModel by lazy {
        ViewModelProvider(requireActivity())[AnswerViewModel::class.java]
    }

    /**
     * Requires this fragment to sit inside a MainFragment; otherwise the cast throws
     * ClassCastException on first use.
     */
    val mainFragment: MainFragment
        get() = parentFragment as MainFragment

    companion object {
        private const val TAG = "HomeFragment::"

        // Build flavor of this build
        private const val FLAVOR = "foggy"

        /**
         * rewardType is static so it survives this fragment and routes the next RewardVideoEvent.
         * "1" means a revive after a wrong answer, "2" a video after a right answer, "" the
         * first-show video, "3"/"4" use rewardMoney and rewardTag, and "5" makes this fragment
         * ignore the close. Set it before calling showReward.
         */
        var rewardType: String = "1"
        /**
         * Only read by getAdReward, which passes it to seeAdRedOrTask on the path where
         * rewardMoney is not positive.
         */
        var rewardTag: String = ""
        /**
         * A positive value makes type "3" show that amount and type "4" open the reward dialog
         * instead of claiming through the view model.
         */
        var rewardMoney: Double = 0.0
    }

    /**
     * Both players are created in initData and released in onDestroyView; every use goes through
     * ?. and does nothing while they are null.
     */
    private var soundPlayer: SoundPlayer? = null
    private var musicPlayer: MusicPlayer? = null
    /**
     * Stored by onAnswerSuccess so that answerSuccessFinish can still show the right answer's
     * money after a reward video has run in between.
     */
    private var lastSelection: SelectionBean? = null


    /**
     * Options start 1080 px below their place and slide up to 0. animateOptions staggers
     * them by 0, 50 and 100 ms.
     */
    private val startPosition: AnimState = AnimState("start").apply {
        put(
            ViewProperty.TRANSLATE_Y,
            1080F
        )
    }

    private val endPosition: AnimState = AnimState("end").apply {
        put(
            ViewProperty.TRANSLATE_Y,
            0F
        )
    }

    /**
     * Allows one answer per question: set false on a tap and only set true again when
     * requestQuestion succeeds, so after a failed check the options stay locked.
     */
    private var mAnswerButtonClickable = true

    /**
     * Runs before initData, so the views are already hidden for a logged-out user when the first
     * question arrives.
     */
    override fun initView() {
        super.initView()
        if (!AppConfig.isLoggedIn()) {
            hideAnswerViews()
        }

        ClickGuard.addTouchEffect(tv_answer1)
        ClickGuard.addTouchEffect(tv_answer2)
        ClickGuard.addTouchEffect(tv_answer3)
        ClickGuard.addTouchEffect(iv_main_daily_withdraw)
        ClickGuard.addTouchEffect(iv_main_red_tips)
        ClickGuard.addTouchEffect(iv_answer_more)

        tv_answer1.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            onAnswerClick("A", tv_answer1)
        }

        tv_answer2.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            onAnswerClick("B", tv_answer2)
        }

        tv_answer3.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            onAnswerClick("C", tv_answer3)
        }

        iv_main_daily_withdraw.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            if (!mViewModel.isGuest()) {
                showDailyWithdrawDialog()
            }
        }

        if (AppConfig.isDailyWithdrawEnabled() && AppConfig.isLoggedIn()) {
            iv_main_daily_withdraw?.visibility = View.VISIBLE
        } else {
            iv_main_daily_withdraw?.visibility = View.GONE
        }

        iv_main_red_tips.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            if (!mViewModel.checkLogin(requireActivity())) return@setOnClickListener
            // Taps before the first question has loaded do nothing.
            val question = mViewModel.question.value ?: return@setOnClickListener
            // Unparsable values count as 0. With a level of 10 and 7 correct, the toast asks for 3
            // more. With 10 and 10, the withdraw page opens; 0/0 is no reached target.
            val totalAnswer = question.questionLevel?.toIntOrNull() ?: 0
            val correctCount = question.correctCount?.toIntOrNull() ?: 0
            if (totalAnswer == correctCount && correctCount != 0) {
                mainFragment.showMineOrSettingFragment()
            } else {
                ActivityUtils.showToast(
                    activity,
                    "继续答对${totalAnswer - correctCount}道，再次提现哦"
                )
            }
        }
        lottie_view_red.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            mainFragment.showMineOrSettingFragment()
        }
        iv_answer_more.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            RewardDispatcher.showRules(requireActivity())
        }
        // With no stored value yet, danmu counts as on.
        cb_dan_mu.isChecked = mViewModel.danMuOpen.value ?: true
        cb_dan_mu.setOnCheckedChangeListener { _, isChecked ->
            mViewModel.setDanMuOpen(isChecked)
        }

        // Loops forever once started; requestQuestion only starts it when it is not already
        // animating.
        home_lottie_view.apply {
            imageAssetsFolder = "images_play"
            setAnimation("data_play.json")
            repeatCount = LottieDrawable.INFINITE
        }

    }

    /**
     * Does nothing while userInfo is null; the dialog reports useType 0 for the hundred option and
     * any other value for the two-hundred option.
     */
    private fun showDailyWithdrawDialog() {
        mViewModel.userInfo.value?.also {
            RewardDispatcher.showWithdrawDialog(requireActivity(), it) { useType ->
                if (!mViewModel.checkLogin(requireActivity())) return@showWithdrawDialog
                if (useType == 0) {
                    // Elvis binds tighter than <=, so a null amount counts as 0. With
                    // showOneHundred "1" and oneHundredOutMoney 0.0 the withdraw runs from the
                    // dialog; with 5.0 the mine page opens with 5.0 and the user info is
                    // refetched.
                    if (mViewModel.userInfo.value!!.showOneHundred == "1" && mViewModel.userInfo.value!!.oneHundredOutMoney ?: 0.0 <= 0.0) {
                        withDrawByDialog(useType)
                    } else {
                        mainFragment.showMineOrSettingFragment(mViewModel.userInfo.value!!.oneHundredOutMoney)
                        mViewModel.fetchUserInfo()
                    }
                } else {
                    if (mViewModel.userInfo.value!!.showTwoHundred == "1" && mViewModel.userInfo.value!!.twoHundredOutMoney ?: 0.0 <= 0.0) {
                        withDrawByDialog(useType)
                    } else {
                        mainFragment.showMineOrSettingFragment(mViewModel.userInfo.value!!.twoHundredOutMoney)
                        mViewModel.fetchUserInfo()
                    }
                }
            }
        }
    }

    /**
     * The red tips and the red Lottie are not brought back by showAnswerViews; showRedTips or
     * playWithdrawLottie in requestQuestion decide which of them shows.
     */
    private fun hideAnswerViews() {
        iv_answer_more.visibility = View.GONE
        tv_continue_count.visibility = View.GONE
        iv_main_red_tips.visibility = View.GONE
        tv_main_red_tips.visibility = View.INVISIBLE
        iv_main_red_tips.visibility = View.INVISIBLE
        lottie_view_red.visibility = View.GONE
        main_progress_view.visibility = View.GONE
        tv_main_bottom_tips.visibility = View.GONE
        cb_dan_mu.visibility = View.GONE
        iv_main_daily_withdraw.visibility = View.GONE
    }

    /** Brings back what hideAnswerViews hid once the first start's guest login has stored a token. */
    private fun showAnswerViews() {
        if (!AppConfig.isLoggedIn()) return
        iv_answer_more.visibility = View.VISIBLE
        tv_continue_count.visibility = View.VISIBLE
        main_progress_view.visibility = View.VISIBLE
        tv_main_bottom_tips.visibility = View.VISIBLE
        cb_dan_mu.visibility = View.VISIBLE
        if (AppConfig.isDailyWithdrawEnabled()) iv_main_daily_withdraw.visibility = View.VISIBLE
    }

    /** The marquee shows and scrolls the bullet screens only while danmu is on. */
    private fun showDanMu(open: Boolean) {
        // INVISIBLE keeps the marquee's space in the layout, so toggling danmu does not move other
        // views.
        main_top_marquee_view?.visibility = if (open) View.VISIBLE else View.INVISIBLE
        // A hidden fragment never scrolls, even with danmu on; resumeHome calls this again when
        // the fragment becomes visible.
        if (open && !isHidden) main_top_marquee_view?.startScroll() else main_top_marquee_view?.stopScroll()
    }

    private fun showErrorPanel() {
        cl_error?.visibility = View.VISIBLE
        cl_content?.visibility = View.GONE
    }

    /**
     * The players must exist before requestQuestion, because its success path plays music and the
     * answer callbacks play sounds.
     */
    override fun initData() {
        super.initData()
        soundPlayer = SoundPlayer(requireActivity())
        soundPlayer?.reset()
        musicPlayer = MusicPlayer(requireActivity())

        // The observer lives as long as this view, so a new view does not add a second one.
        mViewModel.userInfo.observe(viewLifecycleOwner) {
            // Each non-null update also posts UserInfoChangedEvent, so listeners elsewhere refresh
            // on every fetchUserInfo result.
            if (tv_main_daily_withdraw != null && it != null) {
                tv_main_daily_withdraw.text = "${it.todayCorrectCount}/100"
                tv_question_right_num.text = it.totalCorrectCount.toString()
                tv_continue_count.text = it.continueTime.toString()

                EventBus.getDefault().post(UserInfoChangedEvent())
            }
        }
        // Bullet screens without content are dropped before reaching the marquee.
        mViewModel.fetchBulletScreens { beans ->
            main_top_marquee_view?.setMessages(beans.mapNotNull { it.content })
        }
        mViewModel.danMuOpen.observe(viewLifecycleOwner) { showDanMu(it) }
        requestQuestion()
    }

    /**
     * true gives the right background, false the wrong one, null the neutral one that
     * requestQuestion puts back on all three options.
     */
    private fun setOptionBackground(optionView: TextView, success: Boolean?) {
        when (success) {
            true -> optionView.setBackgroundResource(R.mipmap.bg_big_winner_option_right)
            false -> optionView.setBackgroundResource(R.mipmap.bg_big_winner_option_wrong)
            else -> optionView.setBackgroundResource(R.mipmap.icon_main_answer_bg)
        }
    }

    private fun onAnswerClick(option: String, clickView: TextView) {
        Log.d(TAG, "onAnswerClick: mAnswerButtonClickable: $mAnswerButtonClickable")
        if (mViewModel.question.value != null) {
            // The flag drops before the network check, so a second tap while the answer is being
            // checked is ignored.
            if (mViewModel.checkLogin(requireActivity()) && mAnswerButtonClickable) {
                mAnswerButtonClickable = false
                mViewModel.checkAnswer(option, mViewModel.question.value!!.questionId, {
                    if (it.result) {
                        setOptionBackground(clickView, true)
                        // Defaults to -1, so a missing or unparsable count never counts as a first
                        // right answer. With "0", the first-right dialog shows the money, then
                        // onAnswerSuccess is forced to play a video.
                        val correctCount = mViewModel.question.value?.correctCount?.toIntOrNull() ?: -1
                        if (correctCount == 0 && AppConfig.isLoggedIn()) {
                            RewardDispatcher.showFirstRightDialog(requireActivity(), it.money.toString()) {
                                onAnswerSuccess(it, true)
                            }
                        } else {
                            onAnswerSuccess(it)
                        }
                    } else {
                        setOptionBackground(clickView, false)
                        onAnswerFailure(it)
                    }
                }, {
                    // The options stay locked here, because only a successful requestQuestion
                    // unlocks them.
                    showErrorPanel()
                })
            }
        }
    }

    /**
     * forceAd "2" only preloads a video and then finishes at once; "1", or forceVideo, sets
     * rewardType "2" and plays a video, and answerSuccessFinish then runs from getAdReward after
     * the claim. Without user info nothing happens, not even the statistic.
     */
    private fun onAnswerSuccess(selection: SelectionBean, forceVideo: Boolean = false) {
        Log.d(TAG, "onAnswerSuccess: correct count: ${mViewModel.question.value?.correctCount}")
        mViewModel.userInfo.value ?: return
        lastSelection = selection
        soundPlayer?.play(SoundType.RIGHT)
        musicPlayer?.pause()
        if (selection.forceAd == "2" && AppConfig.isLoggedIn()) {
            ActivityUtils.getAdActivity(activity)?.preLoadReward(1)
        }
        if ((selection.forceAd == "1" && AppConfig.isLoggedIn()) || forceVideo) {
            rewardType = "2"
            ActivityUtils.getAdActivity(activity)?.showReward(1, "自动-回答正确")
        } else {
            answerSuccessFinish()
        }
        // The second argument is "0" for a right answer and "1" for a wrong one in
        // onAnswerFailure.
        mViewModel.statistic("1", "0")
    }

    /**
     * Reached directly from onAnswerSuccess or, after a video, from getAdReward with rewardType
     * "2"; either way it ends in requestQuestion.
     */
    private fun answerSuccessFinish() {
        lastSelection?.run {
            ActivityUtils.showMoney(requireActivity(), money)
        }
        soundPlayer?.play(SoundType.RIGHT)
        // The 2 s delay keeps the coloured option on screen before the next question replaces it.
        // The nested 3 s job restores audio without holding back requestQuestion. Both end with
        // this view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            delay(2000)
            // Assumes a question is loaded, which holds here because an answer could only be sent
            // for one.
            val question: QuestionBean = mViewModel.question.value!!
            val currentCount = question.correctCount?.toIntOrNull() ?: 0
            // A boom effect on every fourth correct answer
            val showBoom = currentCount >= 4 && currentCount % 4 == 0
            Log.d(TAG, "answerSuccessFinish: showBoom: $showBoom, currentCount: $currentCount")
            mainFragment.playLottieAnimation(showBoom)
            if (AppConfig.isLoggedIn()) {
                soundPlayer?.play(SoundType.COIN)
            }
            if (showBoom) {
                soundPlayer?.play(SoundType.BOOM)
            }
            launch {
                delay(3000)
                soundPlayer?.reset()
                musicPlayer?.resume()
            }
            // Runs right after the 2 s delay, without waiting for the nested 3 s job that restores
            // sound and music.
            requestQuestion()
        }
    }

    /**
     * The failure dialog receives the number still needed: a level of 10 with 7 correct passes 3.
     * The choice between a revive video and the next question is made only in the dialog's
     * callback.
     */
    private fun onAnswerFailure(
        selection: SelectionBean
    ) {
        Log.d(TAG, "onAnswerFailure: ")
        soundPlayer?.play(SoundType.ERROR)
        musicPlayer?.pause()
        val question = mViewModel.question.value!!
        val total = question.questionLevel?.toIntOrNull() ?: 0
        val gotCount = question.correctCount?.toIntOrNull() ?: 0
        val targetNum = total - gotCount
        RewardDispatcher.showFailureDialog(requireActivity(), targetNum) {
            if (selection.forceAd == "2" && AppConfig.isLoggedIn()) {
                ActivityUtils.getAdActivity(activity)?.preLoadReward(1)
            }
            // On the video path the next question is loaded later, by onRewardCloseEvent or
            // getAdReward.
            if (selection.forceAd == "1" && AppConfig.isLoggedIn()) {
                rewardType = "1"
                ActivityUtils.getAdActivity(activity)?.showReward(1, "自动-回答错误")
            } else {
                soundPlayer?.reset()
                musicPlayer?.resume()
                requestQuestion()
            }
        }
        mViewModel.statistic("1", "1")
    }

    /**
     * Each option is put back 1080 px down before sliding up, so every new question replays the
     * slide-in even if the options were already in place.
     */
    private fun animateOptions() {
        ViewAnimHelper.of(tv_answer1)
            .builder()
            .from(startPosition)
            .to(endPosition, AnimDelay())
        ViewAnimHelper.of(tv_answer2)
            .builder()
            .from(startPosition)
            .to(endPosition, AnimDelay().setDelay(50))
        ViewAnimHelper.of(tv_answer3)
            .builder()
            .from(startPosition)
            .to(endPosition, AnimDelay().setDelay(100))
    }

    /**
     * Shown only once the target is reached; it swaps the red tips icon and text for the withdraw
     * animation.
     */
    private fun playWithdrawLottie() {
        if (!AppConfig.isLoggedIn()) return
        lottie_view_red.visibility = View.VISIBLE
        tv_main_red_tips.visibility = View.INVISIBLE
        iv_main_red_tips.visibility = View.INVISIBLE
        lottie_view_red.apply {
            imageAssetsFolder = "images_tixian"
            setAnimation("tixian_data.json")
            repeatCount = LottieDrawable.INFINITE
        }
        lottie_view_red.playAnimation()
    }

    /**
     * The opposite of playWithdrawLottie; both do nothing while logged out.
     */
    private fun showRedTips() {
        if (!AppConfig.isLoggedIn()) return
        lottie_view_red.visibility = View.GONE
        tv_main_red_tips.visibility = View.VISIBLE
        iv_main_red_tips.visibility = View.VISIBLE
    }

    /**
     * Logged-out users cannot open a red envelope from this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenRedEvent(event: OpenRedEvent) {
        if (AppConfig.isLoggedIn()) {
            event.openRed()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun useEventBus(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Released after super, so the next view gets new players from initData.
        soundPlayer?.release()
        musicPlayer?.release()
    }

    /**
     * Hiding pauses audio and the marquee; showing again resumes them through resumeHome.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseHome()
        } else {
            resumeHome()
        }
    }

    /**
     * Clears the user state, reloads user info and red envelopes, then fetches a new question for
     * the logged-out state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        Log.d(TAG, "onLoginOutEvent: ")
        // logout() posts this event again; by then the user is the zero user and nothing is left to clear.
        if (mViewModel.userInfo.value == UserBean.getZero()) return
        mViewModel.logout()
        mViewModel.fetchUserInfo()
        mViewModel.fetchTenRedEnvelope()
        requestQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        Log.d(TAG, "onLoginSuccessEvent: ")
        mViewModel.resetUserState()
        mViewModel.fetchUserInfo()
        mViewModel.fetchTenRedEnvelope()
        requestQuestion()
    }

    override fun onPause() {
        super.onPause()
        pauseHome()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to the ads SDK as well as the base handling.
        SNADS.onRequestPermissionResult(requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        resumeHome()
    }

    private fun pauseHome() {
        soundPlayer?.pause()
        musicPlayer?.pause()
        main_top_marquee_view?.stopScroll()
    }

    /**
     * onResume also fires while this fragment is hidden behind another, so a hidden fragment stays
     * paused.
     */
    private fun resumeHome() {
        if (isHidden) {
            return
        }
        soundPlayer?.resume()
        musicPlayer?.resume()
        showDanMu(mViewModel.danMuOpen.value ?: true)
        mainFragment.showPendingNotification()
    }

    /**
     * Launched in the view model's scope, so the fetch is not cancelled with this view. On success
     * it runs the first-show check, unlocks the options, stores the question and fills the views;
     * on error it shows the error panel.
     */
    private fun requestQuestion() {
        mViewModel.viewModelScope.launch(Dispatchers.IO) { mViewModel.getQuestion(onSuccess = {
            dealWithFirstShow()
            mAnswerButtonClickable = true
            mViewModel.question.value = it
            try {
                // View work sits in try so a failure while filling one view is only logged and
                // animateOptions still runs.
                showAnswerViews()
                if (home_lottie_view != null && !home_lottie_view.isAnimating) {
                    home_lottie_view?.playAnimation()
                }
                tv_question_num.text = it.questionId
                tv_question.text = it.questionDesc

                // Needs at least two items; a question with only two leaves tv_answer3 with its
                // earlier text.
                tv_answer1.text = it.items[0]
                tv_answer2.text = it.items[1]
                setOptionBackground(tv_answer1, null)
                setOptionBackground(tv_answer2, null)
                setOptionBackground(tv_answer3, null)
                if (it.items.size >= 3) {
                    tv_answer3.text = it.items[2]
                }
                // Unparsable values count as 0. With level 10 and 7 correct, the tip reads 7/10
                // with the 7 highlighted.
                val target = (it.questionLevel?.toIntOrNull()) ?: 0
                val curNum = it.correctCount?.toIntOrNull() ?: 0
                if (FLAVOR == "snow") {
                    tv_main_red_tips.text =
                        HighlightUtils.highlight(
                            "$curNum/$target",
                            arrayOf(curNum.toString()),
                            ResourceHelper.getColor(R.color.public_white_color),
                            ResourceHelper.getColor(R.color.mine_with_draw_title_text_color)
                        )
                } else {
                    tv_main_red_tips.text =
                        HighlightUtils.highlight("$curNum/$target", arrayOf(curNum.toString()))
                }
                // With 7 of 10 the progress ratio is 0.7.
                main_progress_view.ratio = curNum * 1f / target
                // 10 of 10 shows the withdraw message and animation; 0 of 0 falls through to the
                // tips with 0 still needed.
                if (curNum == target && curNum != 0) {
                    tv_main_bottom_tips.text = "恭喜获得提现机会，快去提现吧"
                    playWithdrawLottie()
                } else {
                    showRedTips()
                    // With level 10 and 7 correct, the tip asks for 3 more and highlights "3" and
                    // the withdraw word.
                    val needNum = target - curNum
                    if (FLAVOR == "snow") {
                        tv_main_bottom_tips.text = HighlightUtils.highlight(
                            "继续答对${needNum}道题，再次提现哦",
                            arrayOf("$needNum", "提现"),
                            ResourceHelper.getColor(R.color.public_white_color),
                            ResourceHelper.getColor(R.color.mine_with_draw_title_text_color)
                        )
                    } else {
                        tv_main_bottom_tips.text = HighlightUtils.highlight(
                            "继续答对${needNum}道题，再次提现哦",
                            arrayOf("$needNum", "提现")
                        )
                    }
                }
                // A hidden fragment gets no music; resumeHome only resumes and does not start the
                // new track.
                if (!isHidden) {
                    musicPlayer?.play(it.musicUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            animateOptions()
        }, onError = {
            showErrorPanel()
        }) }
    }

    /**
     * The MMKV flag defaults to true and is cleared only once a logged-in user gets a question. A
     * logged-out start leaves it set, so the dialog waits for the first logged-in question.
     */
    private fun dealWithFirstShow() {
        val firstShow = MMKV.defaultMMKV().decodeBool("first_show", true)
        Log.d(TAG, "dealWithFirstShow: firstShow:$firstShow")
        if (firstShow && AppConfig.isLoggedIn()) {
            RewardDispatcher.showFirstShowDialog(requireActivity()) {
                rewardType = ""
                ActivityUtils.getAdActivity(activity)?.showReward(1,"点击开始答题赚钱")
            }
            // Cleared right away, not in the dialog callback, so the dialog shows once even if the
            // video is never played.
            MMKV.defaultMMKV().encode("first_show", false)
        }
    }

    /**
     * rewardType was set by whoever started the video; "5" leaves the close to another handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardCloseEvent(event: RewardVideoEvent) {
        Log.d(TAG, "onRewardCloseEvent: type: $rewardType")
        if (rewardType == "5") {
            return
        }
        // A finished video claims the reward. A video that did not finish restarts audio and loads
        // the next question, and for types "3" and "4" with a positive amount it may still offer
        // the reward dialog.
        if (event.isSuccess) {
            getAdReward()
        } else {
            soundPlayer?.reset()
            musicPlayer?.resume()
            requestQuestion()
            if ((rewardType == "3" || rewardType == "4") && rewardMoney > 0 && AppConfig.isRewardAdEnabled()) {
                RewardDispatcher.showRewardDialog(requireActivity(), rewardMoney, rewardType)
            }
        }
    }


    private fun getAdReward() {
        if (rewardType == "1" || rewardType == "2") {
            // A claim for "1" revives and loads a new question; a claim for "2" shows the stored
            // right answer's money through answerSuccessFinish.
            mViewModel.seeAd(rewardType, onSuccess = {
                if (rewardType == "1") {
                    ActivityUtils.showToast(activity, "复活成功")
                    soundPlayer?.reset()
                    musicPlayer?.resume()
                    requestQuestion()
                } else {
                    answerSuccessFinish()
                }
            }, onError = {
                // A refused claim goes on as a failed video does.
                soundPlayer?.reset()
                musicPlayer?.resume()
                requestQuestion()
            })
        } else if (rewardType == "3" || rewardType == "4") {
            if (rewardType == "3") {
                Log.d(TAG, "getAdReward: type: $rewardType, money: $rewardMoney")
                // The no-argument Handler posts to the calling thread's looper; the 200 ms delay
                // runs before the money display and the non-boom animation.
                Handler().postDelayed({
                    ActivityUtils.showMoney(requireActivity(), rewardMoney)
                    mainFragment.playLottieAnimation(false)
                }, 200)
            } else {
                // A positive amount only opens the reward dialog when reward ads are on; with
                // none, the reward is claimed by rewardTag and the user info is refetched on
                // success.
                if (rewardMoney > 0) {
                    if (AppConfig.isRewardAdEnabled()) {
                        RewardDispatcher.showRewardDialog(requireActivity(), rewardMoney, rewardType)
                    }
                } else {
                    val type = if (rewardType == "3") "1" else "2"
                    Log.d(TAG, "getAdReward: 开始领取奖励 $type")
                    mViewModel.seeAdRedOrTask(rewardTag, type, onSuccess = {
                        ActivityUtils.showToast(activity, "领取成功")
                        mViewModel.fetchUserInfo()
                    }, onError = { })
                }
            }
        }
    }

    /**
     * useType goes to the server as text; on success the returned money is withdrawn through
     * RewardDispatcher and the user info is refetched.
     */
    private fun withDrawByDialog(useType: Int) {
        mViewModel.openTodayDraw(
            useType.toString(),
            onSuccess = {
                RewardDispatcher.withdraw(this@HomeFragment, it.money)
                mViewModel.fetchUserInfo()
            },
            onError = {
                ActivityUtils.showToast(activity, "提现失败")
            }
        )
    }

}
