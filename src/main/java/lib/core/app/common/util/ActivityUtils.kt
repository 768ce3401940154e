/*
 * Collects toast helpers, a launcher that opens a fragment inside ModuleActivity by class name,
 * and a helper that adds a fragment over the activity's content view. It also holds lookups that
 * unwrap a context to its activity. Ad tips read their text from string resources and use long
 * toasts; plain messages and money use short ones.
 */
package lib.core.app.common.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.lib.ui.base.BaseFragment
import com.belranex.answer.middle.base.BaseAdActivity
import com.belranex.answer.middle.base.ModuleActivity
import com.ddjs.qdt.R

/** Small activity and message helpers. The ad tips show over the ad, as toasts. */
object ActivityUtils {
    /** A short toast; nothing when there is no context. */
    fun showToast(context: Context?, message: String) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Opens [fragment] full screen in a [ModuleActivity]; [extras] fills the intent it reads. */
    fun startActivity(context: Context, fragment: BaseFragment, extras: (Intent) -> Unit) {
        // Only the fragment's class name goes into the intent; the instance passed in is not
        // itself sent.
        val intent = Intent(context, ModuleActivity::class.java).putExtra("fragmentName", fragment.javaClass.name)
        extras(intent)
        // A non-activity context such as the application needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startActivity(host: Fragment, fragment: BaseFragment, extras: (Intent) -> Unit) =
        startActivity(host.requireContext(), fragment, extras)

    /** Lays [fragment] over the host's screen; back removes it again. */
    fun addFragment(host: Fragment, fragment: Fragment) {
        // The tag and the back-stack entry are both the class name. commitAllowingStateLoss lets
        // the add run even after the activity has saved its state, where commit would throw.
        host.requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, fragment.javaClass.name)
            .addToBackStack(fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    /** The activity behind a (possibly wrapped) context. */
    fun getActivity(context: Context?): FragmentActivity? {
        var c = context
        // Walks down baseContext: a ContextThemeWrapper around a FragmentActivity gives that
        // activity. An application context, or a plain Activity that is not a FragmentActivity,
        // ends at a non-wrapper and gives null.
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }

    /** The ad-showing activity behind a context, if it is one. */
    fun getAdActivity(context: Context?): BaseAdActivity? = getActivity(context) as? BaseAdActivity

    /** The money a right answer or a reward earned. */
    fun showMoney(activity: Activity, money: Double?) = showToast(activity, "+${money ?: 0.0}元")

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
