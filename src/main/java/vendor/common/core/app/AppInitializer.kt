/*
 * Reading application before init throws; calling init again replaces it.
 */
package vendor.common.core.app

import android.app.Application

/** Keeps the application for helpers that have no context of their own. */
object AppInitializer {
    lateinit var application: Application

    fun init(app: Application) {
        application = app
    }
}
