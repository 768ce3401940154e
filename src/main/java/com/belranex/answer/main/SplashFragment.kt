package com.belranex.answer.main

/**
 * The hot-start splash. Its companion holds the device ids that every login and statistic request
 * sends; the splash fills them.
 */
class SplashFragment {
    companion object {
        var deviceId: String? = null
        var alternateId: String? = null
        var phoneNumber: String? = null
        var imei: String? = null
        var androidId: String? = null
        var macAddress: String? = null
        var oaid: String? = null
    }
}
