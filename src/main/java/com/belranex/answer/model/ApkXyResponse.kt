package com.belranex.answer.model

/** Envelope of the agreement URLs, shaped like the extra responses: code, message, content. */
data class ApkXyResponse(
    val code: Int = 0,
    val message: String? = null,
    val content: ApkXyBean? = null
)
