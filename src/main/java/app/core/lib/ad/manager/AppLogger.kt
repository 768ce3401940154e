/*
 * Wraps the ad flow's debug logging, plus a Config whose isDebug returns
 * AppConfig.SHOW_DOUBLE_SPLASH, the hot-start splash switch.
 */
package app.core.lib.ad.manager

import app.core.common.Log2
import common.base.app.data.config.AppConfig

/**
 * The ad flow's log, and the config that decides whether the hot-start splash shows again (the backend's
 * double-splash switch).
 */
class AppLogger {
    class Config {
        fun isDebug(): Boolean = AppConfig.SHOW_DOUBLE_SPLASH
    }

    companion object {
        private val config = Config()

        fun getConfig(): Config = config

        fun log(message: String) {
            Log2.debug("AppLogger::", message)
        }
    }
}
