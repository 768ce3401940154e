/*
 * Builds activities with Robolectric and remembers every controller it creates, so one call can
 * tear them all down. It also turns the last intent that an activity or the application started
 * into a running ModuleActivity.
 */
package com.belranex.answer.middle.base

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drives the screens the app opens through ModuleActivity, with the main looper's clock moving. The activities
 * it starts are destroyed by [closeAll], so their fragments leave EventBus before the next test.
 */
object ScreenSupport {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }

    /** Starts the ModuleActivity that [from] (or else the application) was last asked to start. */
    fun openStarted(from: Activity? = null): ModuleActivity {
        val intent = (if (from != null) shadowOf(from) else shadowOf(RuntimeEnvironment.getApplication())).nextStartedActivity
        // Fails with the intent in the message when the last start was not for ModuleActivity.
        check(intent.component?.className == ModuleActivity::class.java.name) { "started $intent" }
        return start(ModuleActivity::class.java, intent).get()
    }

    fun closeAll() {
        // Destroys in reverse order of starting, so an activity is closed before the one that
        // opened it.
        opened.asReversed().forEach { it.pause().stop().destroy() }
        opened.clear()
    }
}
