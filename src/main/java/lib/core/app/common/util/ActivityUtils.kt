package lib.core.app.common.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.ddjs.qdt.R

/** Small activity and message helpers. The ad tips show over the ad, as toasts. */
object ActivityUtils {
    /** A short toast; nothing when there is no context. */
    fun showToast(context: Context?, message: String) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Before a rewarded video that pays an answer's reward. */
    @JvmStatic
    fun showRewardHint(activity: Activity) = showTextTip(activity, activity.getString(R.string.ad_reward_hint))

    /** Before an automatic full-screen ad. */
    @JvmStatic
    fun showAutoAdTip(activity: Activity) = showTextTip(activity, activity.getString(R.string.ad_auto_tip))

    @JvmStatic
    fun showTextTip(activity: Activity, text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    /** How many more questions ([code]) until the user may withdraw [floorMoney]. */
    @JvmStatic
    fun showMoneyTip(activity: Activity, code: String, floorMoney: String) =
        showTextTip(activity, activity.getString(R.string.ad_money_tip, code, floorMoney))

    @JvmStatic
    fun showDefaultTip(activity: Activity) = showTextTip(activity, activity.getString(R.string.ad_default_tip))
}
