/*
 * Gives every screen fragment one setup path. onCreate registers with EventBus when useEventBus is
 * true, onCreateView inflates getLayoutId, onViewCreated runs four init hooks in a fixed order,
 * and onDestroy unregisters. The remaining open members are no-op hooks and finish helpers for
 * subclasses and the host activity.
 */
package app.core.lib.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of every screen fragment: inflates [getLayoutId], then runs [initView], [observeLiveData], [initData] and
 * [loadData] once the view exists. A fragment with @Subscribe methods (or [useEventBus] true) is registered with
 * EventBus while it lives. The host activity forwards back, key and new-intent events.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    /** Whether the screen draws under the status bar. */
    open val isImmersive: Boolean = false

    open fun isTitleVisible(): Boolean = false

    /** Registers with EventBus; by default when the fragment declares @Subscribe methods. */
    open fun useEventBus(): Boolean = hasSubscribers(javaClass)

    open fun initOnCreate() {}

    open fun initView() {}

    open fun initData() {}

    open fun loadData() {}

    open fun observeLiveData() {}

    open fun onInitTaskDone() {}

    /** Returns true when the fragment handled back itself. */
    open fun onBackPressed(): Boolean = false

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    open fun onNewIntent(intent: Intent?) {}

    fun finishActivity() {
        // Does nothing when the fragment is detached, since activity is then null.
        activity?.finish()
    }

    fun finish() = finishActivity()

    fun goBack() = finishActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isRegistered guards against registering twice, which EventBus rejects. An override
        // returning true needs at least one @Subscribe method, because EventBus also rejects a
        // subscriber with none.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are set up before initData and loadData, so whatever those two start already
        // finds its observers in place.
        initView()
        observeLiveData()
        initData()
        loadData()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no further events reach the fragment. The check
        // makes this a no-op for a fragment that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** Kept for subclasses that cache their view lookups. */
    open fun `_$_clearFindViewByIdCache`() {}

    private fun hasSubscribers(type: Class<*>): Boolean {
        var c: Class<*>? = type
        while (c != null && c != BaseFragment::class.java) {
            if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            c = c.superclass
        }
        return false
    }
}
