package com.belranex.answer.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.core.lib.ui.base.BaseFragment
import com.belranex.answer.AnswerApplication
import com.belranex.answer.extra.ExtraActivity
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.antiLogin
import com.belranex.answer.home.fetchAgreement
import com.belranex.answer.home.getSwitch
import com.ddjs.qdt.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vendor.base.core.common.channel.ChannelHelper

/**
 * The hot-start splash. It gathers the device ids that every login and statistic request sends (its companion
 * holds them), gives the consent ("agree", which also starts the SDKs that the Application starts on it), makes
 * the start-up calls (switches, anti-login, agreement) and closes after [SHOW_MS], back to the screen it covered.
 */
class SplashFragment : BaseFragment() {

    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.fragment_splash

    override fun initData() {
        super.initData()
        startUp(requireActivity()) { activity?.let { host -> ExtraActivity.launch(host) } }
        handler.postDelayed({ finishActivity() }, SHOW_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SplashFragment::"
        const val SHOW_MS = 1500L

        var deviceId: String? = null
        var alternateId: String? = null
        var phoneNumber: String? = null
        var imei: String? = null
        var androidId: String? = null
        var macAddress: String? = null
        var oaid: String? = null

        fun currentDeviceId(): String = deviceId ?: ""

        /**
         * The start-up of both splashes: the device ids, the consent, then the switches (with the first login),
         * anti-login and agreement calls. The master switch off runs [onExtraMode]: the app goes on as the extra
         * mode (idioms, xiehouyu) instead.
         */
        fun startUp(activity: FragmentActivity, onExtraMode: () -> Unit) {
            collectDeviceIds(activity)
            if (!MMKV.defaultMMKV().decodeBool("agree", false)) {
                MMKV.defaultMMKV().encode("agree", true)
                AnswerApplication.requireInstance().initSdk()
            }
            // No screen owns this view model, so the calls finish also after the splash has closed.
            val viewModel = AnswerViewModel()
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.getSwitch(ChannelHelper.getChannel()) {
                    Log.d(TAG, "switch: $it")
                    if (!it) onExtraMode()
                }
                antiLogin(viewModel, currentDeviceId()) { Log.d(TAG, "antiLogin: $it") }
                viewModel.fetchAgreement()
            }
        }

        fun getSplashInfo(): String = "deviceId=$deviceId, androidId=$androidId, oaid=$oaid"

        /** Fills the ids that are still empty; the device id is the Android id, as no other id is readable. */
        @SuppressLint("HardwareIds")
        fun collectDeviceIds(context: Context) {
            if (androidId.isNullOrEmpty()) {
                androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            }
            if (deviceId.isNullOrEmpty()) deviceId = androidId
        }
    }
}
