package com.belranex.answer.model

/**
 * One withdrawal option on the Mine screen. type 1 plain, 2 timed (endTime), 3 daily, 4 new-user.
 * Java reads money both as a field and through getMoney().
 */
class WithDrawBean(
    @get:JvmName("isSelected") var selected: Boolean,
    @JvmField val money: Double,
    var type: Int
) {
    var endTime: Long = 0

    fun getMoney(): Double = money
}
