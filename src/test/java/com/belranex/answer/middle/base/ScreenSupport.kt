package com.belranex.answer.middle.base

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives the screens the app opens through ModuleActivity, with the main looper's clock moving. The activities
 * it starts are destroyed by [closeAll], so their fragments leave EventBus before the next test.
 */
object ScreenSupport {
    private val opened = mutableListOf<ActivityController<*>>()

    /** Runs the main looper (20 ms a step, so layout frames come) until value() gives non-null. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }

    /** Starts the ModuleActivity that [from] (or else the application) was last asked to start. */
    fun openStarted(from: Activity? = null): ModuleActivity {
        val intent = (if (from != null) shadowOf(from) else shadowOf(RuntimeEnvironment.getApplication())).nextStartedActivity
        check(intent.component?.className == ModuleActivity::class.java.name) { "started $intent" }
        return start(ModuleActivity::class.java, intent).get()
    }

    fun closeAll() {
        opened.asReversed().forEach { it.pause().stop().destroy() }
        opened.clear()
    }
}
