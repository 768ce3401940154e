package com.belranex.answer.net

import com.google.gson.Gson

/** The one Gson the app uses for request bodies and responses. */
class GsonManager private constructor() {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun getGson(): Gson = gson

    companion object {
        val instance: GsonManager by lazy { GsonManager() }
    }
}
