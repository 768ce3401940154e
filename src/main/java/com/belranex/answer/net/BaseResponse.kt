package com.belranex.answer.net

/** The backend's reply envelope; code 100 is success. */
data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val result: T? = null
) {
    val data: T? get() = result

    val message: String get() = msg ?: ""

    fun isSucceed(): Boolean = code == 100
}
