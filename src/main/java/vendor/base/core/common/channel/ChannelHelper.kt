/*
 * Reads the meta-data on every call through AppInitializer.application, so AppInitializer.init
 * must have run first. With no meta-data bundle, or no CHANNEL key in it, the default is returned.
 */
package vendor.base.core.common.channel

import android.content.pm.PackageManager
import vendor.common.core.app.AppInitializer

/** The distribution channel: the manifest's CHANNEL meta-data, "official" where it has none. */
object ChannelHelper {
    @JvmStatic
    fun getChannel(): String {
        val app = AppInitializer.application
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: "official"
    }
}
