/*
 * Runs AnswerApplication.onCreate twice to show that startup depends on the consent flag stored in
 * MMKV under "agree". Without the flag, only the analytics pre-init key is set. With the flag,
 * analytics gets its context, app key and channel, and the ad SDK loads its config. The static
 * fields are cleared before the first start so each assertion reflects only what onCreate set.
 */
package com.belranex.answer

import app.analytics.EventUtils
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.gallatix.keeplive.KeepLiveManager
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnswerApplicationTest {

    @Test
    fun startWithoutConsentOnlyPreInitsAnalyticsThenConsentStartsTheSdks() {
        // Robolectric builds the application from the manifest, so the app is already registered
        // with requireInstance and KeepLiveManager before any test call.
        val app = RuntimeEnvironment.getApplication() as AnswerApplication
        assertSame(app, AnswerApplication.requireInstance())
        assertSame(app, KeepLiveManager.sApplication)
        var adConfigLoads = 0
        // Counts ad SDK config loads through a registered callback. The count must stay 0 until
        // consent is stored.
        GMMediationAdSdk.registerConfigCallback(GMSettingConfigCallback { adConfigLoads++ })
        // A start without the stored consent: analytics pre-init only, no ad SDK.
        EventUtils.appContext = null
        // Clearing these statics first lets the assertions below show only what this onCreate call
        // set.
        UMConfigure.preInitKey = null
        UMConfigure.appKey = null
        app.onCreate()
        assertEquals("YOUR_ANALYTICS_APP_KEY", UMConfigure.preInitKey)
        assertNull(EventUtils.appContext)
        assertNull(UMConfigure.appKey)
        assertEquals(0, adConfigLoads)

        // The next start with the consent given initialises analytics and the ad SDK.
        MMKV.defaultMMKV().encode("agree", true)
        // Same application instance, second onCreate. The "official" channel and the single config
        // load can only come from this run.
        app.onCreate()
        assertSame(app, EventUtils.appContext)
        assertEquals("YOUR_ANALYTICS_APP_KEY", UMConfigure.appKey)
        assertEquals("official", UMConfigure.channel)
        assertEquals(1, adConfigLoads)
    }
}
