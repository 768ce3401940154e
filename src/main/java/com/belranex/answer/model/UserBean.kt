package com.belranex.answer.model

/**
 * The signed-in user as the backend reports it. Status strings use "1" for yes; guestStatus "1"
 * means the user is not a guest.
 */
data class UserBean(
    val uuid: String? = null,
    val nikeName: String? = null,
    val iconPath: String? = null,
    val guestStatus: String? = null,
    val wxLoginStatus: String? = null,
    val approveStatus: String? = null,
    val payStatus: String? = null,
    val level: String? = null,
    val currentMoney: Double = 0.0,
    val floorMoney: Double? = null,
    val canOutMoney: Double? = null,
    val oneHundredOutMoney: Double? = null,
    val twoHundredOutMoney: Double? = null,
    val showUserTomorrowPick: String? = null,
    val showLuckDraw: String? = null,
    val showCanOutMoney: String? = null,
    val showOneHundred: String? = null,
    val showTwoHundred: String? = null,
    val todayCorrectCount: Int = 0,
    val totalCorrectCount: Int = 0,
    val continueTime: Int = 0,
    val continueLoginTimes: Int = 0,
    val questionLevel: Int? = null,
    val luckDrawRestTime: Long? = null,
    val canOutMoneyRestTime: Long = 0,
    val oneHundredTime: Long? = null,
    val twoHundredTime: Long? = null
) {
    companion object {
        /** The logged-out user: no money, no counts. */
        fun getZero(): UserBean = UserBean()
    }
}
