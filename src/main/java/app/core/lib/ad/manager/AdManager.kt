/*
 * Exposes one shared Loader whose preload only logs whether the mediation SDK reports its config
 * as loaded. It starts no ad load itself.
 */
package app.core.lib.ad.manager

import android.util.Log
import com.bytedance.msdk.api.v2.GMMediationAdSdk

/**
 * Reached from the splash as AdManager.getLoader(). The ads themselves are loaded by the ad
 * activities (BaseAdActivity and its base classes), which preload on the main screen; the loader
 * only notes that the splash request is out and whether the mediation config is there for those
 * loads.
 */
class AdManager {

    class Loader {
        fun preload() {
            Log.d("AdManager::", "preload: config loaded: ${GMMediationAdSdk.configLoadSuccess()}")
        }
    }

    companion object {
        private val loader = Loader()

        fun getLoader(): Loader = loader
    }
}
