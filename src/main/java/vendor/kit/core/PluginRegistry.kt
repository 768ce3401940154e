/*
 * register skips a plugin already present by equality, so each appears once, in first-registration
 * order.
 */
package vendor.kit.core

/** The plug-ins the app registers at start, in order. */
object PluginRegistry {
    val plugins = mutableListOf<DefaultPlugin>()

    fun register(plugin: DefaultPlugin) {
        if (plugin !in plugins) plugins.add(plugin)
    }
}
