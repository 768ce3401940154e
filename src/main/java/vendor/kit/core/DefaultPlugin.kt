package vendor.kit.core

/** The app's default plug-in. */
open class DefaultPlugin
