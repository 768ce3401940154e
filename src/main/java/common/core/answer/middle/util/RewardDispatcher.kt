/*
 * Builds short AlertDialogs for rewards, quiz results, rules and withdrawal, and passes login on
 * to WxLoginManager. Every dialog except the withdraw tier list goes through the private dialog
 * function. That function shows a title, a message and one button; pressing the button dismisses
 * the dialog and then runs the caller's callback. Nothing is stored between calls, and each method
 * needs the activity or context the dialog belongs to.
 */
package common.core.answer.middle.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.belranex.answer.middle.utils.WxLoginManager
import com.belranex.answer.model.LuckDrawBean
import com.belranex.answer.model.UserBean

/** Opens the app's dialogs and pages for rewards and sign-in. */
object RewardDispatcher {
    /** Starts the WeChat login. */
    fun showLogin(context: Context) {
        WxLoginManager.instance.login(context)
    }

    /**
     * The dialog is shown before it is returned. Closing it with back or an outside touch cancels
     * it without pressing the button, so onOk does not run then.
     */
    private fun dialog(context: Context, title: String, message: String, ok: String = "好的", onOk: (() -> Unit)? = null): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(ok) { d, _ ->
                d.dismiss()
                onOk?.invoke()
            }
            .show()

    /** The money a reward gave ([type] "3": after a video, "4": a task). */
    fun showRewardDialog(context: Context, money: Double, type: String = "4") {
        // Only "3" selects the video title; any other type, the default "4" included, gets the
        // general one. The amount uses Double's toString, so 0.3 shows as +0.3 and 2.0 as +2.0.
        dialog(context, if (type == "3") "视频奖励" else "恭喜获得", "+${money}元，已存入余额")
    }

    fun showTip(activity: Activity, tip: String) {
        dialog(activity, "提示", tip)
    }

    /** The lucky draw's result; [onClose] runs when it is closed. */
    fun showLuckDrawDialog(activity: Activity, bean: LuckDrawBean, onClose: () -> Unit) {
        // Type "0" is the only losing case and does not read bean.money; any other type shows the
        // money.
        val message = if (bean.type == "0") "很遗憾，本次未中奖" else "恭喜抽中${bean.money}元"
        dialog(activity, "幸运抽奖", message, onOk = onClose)
    }

    /** A wrong answer: [targetNum] more right answers are needed; the button watches a video to revive. */
    fun showFailureDialog(activity: Activity, targetNum: Int, onRevive: () -> Unit) {
        dialog(activity, "回答错误", "再答对${targetNum}道题即可提现", "看视频复活", onRevive)
    }

    /** The first right answer's money; the button takes it. */
    fun showFirstRightDialog(activity: Activity, money: String, onTake: () -> Unit) {
        dialog(activity, "回答正确", "恭喜获得${money}元", "立即领取", onTake)
    }

    /** Shown once on the first question; the button starts answering with a video. */
    fun showFirstShowDialog(activity: Activity, onStart: () -> Unit) {
        dialog(activity, "答题赚钱", "答对题目即可获得现金奖励", "开始答题赚钱", onStart)
    }

    fun showRules(activity: Activity) {
        dialog(activity, "活动规则", "1. 每答对一道题即可获得现金奖励。\n2. 余额满足提现条件即可提现。\n3. 提现将在1-3个工作日内到账。")
    }

    /** Today's withdraw tiers of [user]; the chosen one is passed on (0: first tier, 1: second tier). */
    fun showWithdrawDialog(activity: Activity, user: UserBean, onChoose: (Int) -> Unit) {
        // A null amount shows as 0.0.
        val tiers = arrayOf("提现${user.oneHundredOutMoney ?: 0.0}元", "提现${user.twoHundredOutMoney ?: 0.0}元")
        AlertDialog.Builder(activity)
            .setTitle("今日提现")
            .setItems(tiers) { d, which ->
                d.dismiss()
                onChoose(which)
            }
            .show()
    }

    /** A withdrawal went through. */
    fun withdraw(host: Fragment, money: Double) {
        // When the fragment is not attached, activity is null and nothing is shown.
        host.activity?.let { dialog(it, "提现成功", "${money}元已提交，将在1-3个工作日内到账") }
    }
}
