/*
 * Shared steps for the tab tests: log in fresh users through AnswerViewModel, give right answers
 * on the server object directly, and start MainActivity either directly or as a first launch
 * through the splash. Everything waits through await, which steps the main looper's clock while
 * polling against the real clock. The last MainActivity started is kept in controller, so close
 * can destroy it after a test.
 */
package com.belranex.answer.mine

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import android.widget.TextView
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.main.MainActivity
import com.belranex.answer.main.MainFragment
import com.belranex.answer.main.SplashFragment
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.ddjs.qdt.R
import com.google.gson.JsonObject
import common.base.app.data.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The main screen against the stand-in server, for the Task and Mine tab tests. */
object TabTestSupport {
    /**
     * Set by startMain and firstRun. Each call replaces the previous controller without destroying
     * it, so close ends only the latest.
     */
    var controller: ActivityController<MainActivity>? = null

    /** Runs the main looper, its clock moving, until value() gives non-null. */
    fun <T> await(value: () -> T?): T {
        // The 15 s deadline is wall-clock time. Each round moves the looper 20 ms and sleeps 5 ms,
        // so work on other threads can progress.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Returns the first non-null value; a value that stays null ends in an AssertionError.
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /** Logs in on a fresh device, as a WeChat user when [wx], and returns the user id. */
    fun login(wx: Boolean = false): String {
        BackendTestSupport.server
        // A unique device id per call gives each login a fresh device.
        SplashFragment.deviceId = "device-" + System.nanoTime()
        val vm = AnswerViewModel()
        var done: Boolean? = null
        // A blank code logs in as a guest. The first callback sets false and the second sets true,
        // and only true passes the assertion.
        vm.wxLogin(if (wx) "wx-" + System.nanoTime() else "", { done = false }, { done = true })
        assertEquals(true, await { done })
        // Also waits for AppConfig to report the login before reading the stored id.
        await { AppConfig.isLoggedIn().takeIf { it } }
        return vm.loadUserId()
    }

    /** Gives [n] right answers for [userId] on the server itself. */
    fun answerRight(userId: String, n: Int) {
        val backend = BackendTestSupport.backend
        val body = JsonObject().apply { addProperty("userId", userId) }
        repeat(n) {
            // Takes the server's next question and answers it with the right selection from
            // BackendTestSupport.answers; getValue throws for an id that is missing there.
            val id = (backend.getQuestion(body).result as Map<*, *>)["questionId"] as String
            val answer = JsonObject().apply {
                addProperty("userId", userId)
                addProperty("questionId", id)
                addProperty("selection", BackendTestSupport.answers.getValue(id))
            }
            assertEquals(100, backend.checkSelection(answer).code)
        }
    }

    /** Starts MainActivity and waits for the Home tab's question and the user's info. */
    fun startMain(): MainActivity {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        // Waits for Home's question and then for the user info, so tests can read both right away.
        await { c.get().findViewById<TextView>(R.id.tv_question)?.text?.takeIf { it.isNotEmpty() } }
        await { viewModel(c.get()).userInfo.value }
        return c.get()
    }

    /**
     * Starts the app as its user does the first time: a new device, nothing stored and the ad SDK not started (as in
     * a new process), the launcher activity from the manifest's MAIN/LAUNCHER intent, then the main screen that it
     * opens (the system destroys the finished splash; then [splashClosed] runs), once the Home tab shows the
     * server's question.
     */
    fun firstRun(splashClosed: () -> Unit = {}): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        // Gives the device a new ANDROID_ID and clears the ids SplashFragment keeps, then clears
        // the ad SDK's static config by reflection.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-" + System.nanoTime())
        SplashFragment.deviceId = null
        SplashFragment.androidId = null
        GMMediationAdSdk::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)
        BackendTestSupport.server
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Launches whatever class the manifest names, using the launcher intent.
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup()
        // Waits for the splash to start its next activity. The splash must be finishing, and it is
        // destroyed before splashClosed runs and MainActivity is built from that intent.
        val next = await { shadowOf(splash.get()).nextStartedActivity }
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        splashClosed()
        val c = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        controller = c
        await { c.get().findViewById<TextView>(R.id.tv_question)?.text?.takeIf { it.isNotEmpty() } }
        return c
    }

    /**
     * Repeated calls for the same activity return the same AnswerViewModel instance, so state set
     * through one call is seen by the next.
     */
    fun viewModel(activity: MainActivity): AnswerViewModel = ViewModelProvider(activity)[AnswerViewModel::class.java]

    fun shownTab(activity: MainActivity): Fragment? {
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first applies pending fragment transactions. The result is null when no child, or
        // more than one, is shown.
        return (activity.fragment as MainFragment).childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden }
    }

    /** Waits for a showing dialog whose message holds one of [parts] and returns that message. */
    fun dialogMessage(vararg parts: String): String = await {
        // Reads only showing dialogs that have a standard message view, and returns the first
        // message containing any of parts.
        ShadowDialog.getShownDialogs().filter { it.isShowing }
            .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }
            .firstOrNull { m -> parts.any { m.contains(it) } }
    }

    fun close() {
        // Safe calls let close run even when no main screen was started.
        controller?.pause()?.stop()?.destroy()
        controller = null
    }
}
