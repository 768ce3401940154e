package common.base.app.data.config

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
}
