package com.belranex.answer.model

/** Agreement (yhxy) and privacy policy (ysxy) page URLs. */
data class ApkXyBean(
    val yhxy: String = "",
    val ysxy: String = ""
)
