package app.main.module.common.util

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat
import vendor.common.core.app.AppInitializer

/** The app's version and the device's id, system version and user agent, as requests send them. */
class AppInfo {
    companion object {
        fun getVersionName(): String? = packageInfo()?.versionName

        fun getVersionCode(): Int? = packageInfo()?.let { PackageInfoCompat.getLongVersionCode(it).toInt() }

        @SuppressLint("HardwareIds")
        fun getDeviceId(): String? =
            Settings.Secure.getString(AppInitializer.application.contentResolver, Settings.Secure.ANDROID_ID)

        fun getSysVersion(): String? = Build.VERSION.RELEASE

        fun getUserAgent(): String = System.getProperty("http.agent") ?: ""

        private fun packageInfo() = AppInitializer.application.let {
            it.packageManager.getPackageInfo(it.packageName, 0)
        }
    }
}
