package common.base.app.data.config

import com.tencent.mmkv.MMKV

/**
 * Switches the backend sets at start-up (AnswerViewModel.getSwitch) and the app reads. The ad and
 * show flags default to on, the others to off, as a missing switch value sets them.
 */
object AppConfig {
    var INTERSTITIAL_TIME = 180
    var FORCE_LOGIN = false
    var PICK_MONEY = false
    var RED_FORCE_SEE_AD = false
    var ANSWER_COUNT_DOWN = false
    var OPEN_SCREEN_AD = true
    var VIDEO_AD = true
    var INSERT_SCREEN_AD = true
    var RISK_CONTROL = false
    var SHOW_RED_LUCK = true
    var SHOW_TODAY_PICK = true
    var SHOW_TOMORROW_PICK = true
    var SHOW_DOUBLE_SPLASH = false

    /** The agreement state the backend reports ("0": in force). */
    var agreementState: String? = null
        private set

    fun setAgreementState(state: String) {
        agreementState = state
    }

    /** Whether the main screen is in front; the timed interstitial pops only then. */
    private var inForeground = false

    /** The agreement pages' URLs, fetched once from the backend. */
    var userAgreementUrl = ""
    var privacyPolicyUrl = ""

    fun setInForeground(foreground: Boolean) {
        inForeground = foreground
    }

    fun isScheduleEnabled(): Boolean = INSERT_SCREEN_AD && INTERSTITIAL_TIME > 0

    fun getScheduleIntervalSeconds(): Long = INTERSTITIAL_TIME.toLong()

    fun isPopupAllowed(): Boolean = inForeground

    /** Ad downloads ask for confirmation (the mediation SDK's download type 1). */
    fun isDownloadEnabled(): Boolean = true

    /** The full version has the task tab, the top bar and the Mine tab; under risk control they are left out. */
    fun isFullVersion(): Boolean = !RISK_CONTROL

    fun isRedPacketEnabled(): Boolean = SHOW_RED_LUCK

    fun isRewardAdEnabled(): Boolean = VIDEO_AD

    fun isAdOpen(): Boolean = INSERT_SCREEN_AD

    fun shouldPreloadAd(): Boolean = INSERT_SCREEN_AD

    /** The new-user withdrawal (0.3) is offered. */
    fun isNewUser(): Boolean = PICK_MONEY

    fun isDailyWithdrawEnabled(): Boolean = SHOW_TOMORROW_PICK

    /** A user (guest or WeChat) holds a token. */
    fun isLoggedIn(): Boolean = !MMKV.defaultMMKV().decodeString("token", "").isNullOrEmpty()
}
