/*
 * Checks that a fragment started through ActivityUtils opens in ModuleActivity as its only
 * fragment, and that the app keeps that fragment's class name in a private resume list exactly
 * while the activity lives. The list is read after setup and again after the activity is
 * destroyed.
 */
package com.belranex.answer.middle.base

import com.belranex.answer.AnswerApplication
import com.belranex.answer.mine.AboutUsFragment
import lib.core.app.common.util.ActivityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModuleActivityTest {

    /**
     * Reads AnswerApplication's private resumeFragments field by reflection. The cast is
     * unchecked, so the assertions compare it as a list of class names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resumeList(): List<String> =
        AnswerApplication::class.java.getDeclaredField("resumeFragments").apply { isAccessible = true }
            .get(AnswerApplication.requireInstance()) as List<String>

    @Test
    fun opensTheNamedFragmentAndKeepsItInTheResumeListWhileOpen() {
        val app = RuntimeEnvironment.getApplication()
        ActivityUtils.startActivity(app, AboutUsFragment()) {}
        val controller = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertTrue(controller.get().fragment is AboutUsFragment)
        assertTrue(controller.get().supportFragmentManager.fragments.single() is AboutUsFragment)
        assertEquals(listOf(AboutUsFragment::class.java.name), resumeList())

        controller.pause().stop().destroy()
        assertEquals(emptyList<String>(), resumeList())
    }
}
