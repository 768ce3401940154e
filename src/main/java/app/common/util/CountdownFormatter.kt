/*
 * formatter is the object itself, exposed as a static field for Java callers.
 */
package app.common.util

/**
 * Formats a countdown in seconds as "mm:ss", or "hh:mm:ss" from one hour up.
 */
object CountdownFormatter {
    @JvmField
    val formatter: CountdownFormatter = this

    fun format(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        // 3725 s gives 01:02:05, 59 gives 00:59, and negative values give 00:00.
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, sec) else String.format("%02d:%02d", m, sec)
    }
}
