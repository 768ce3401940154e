/*
 * Reports whether the app holds the draw-over-other-apps permission, through
 * Settings.canDrawOverlays.
 */
package app.core.lib.ui.util

import android.content.Context
import android.provider.Settings

/**
 * Whether the app may pop up over other apps, which the timed interstitial needs.
 */
class PermissionChecker {
    companion object {
        fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)
    }
}
