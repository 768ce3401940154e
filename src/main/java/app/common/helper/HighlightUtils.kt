/*
 * Builds a SpannableString of ForegroundColorSpans: an optional span over the whole text, then one
 * span per key. The key spans are added last, so their colour shows where they overlap the
 * whole-text span.
 */
package app.common.helper

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours the given parts of a text, e.g. the amounts in "再赚0.2元 可提现0.3元".
 */
object HighlightUtils {
    private val DEFAULT_HIGHLIGHT = Color.parseColor("#FF5A3C")

    /** The first occurrence of each key gets [highlightColor]; the rest keeps [textColor] when one is given. */
    fun highlight(text: String, keys: Array<String>, textColor: Int? = null, highlightColor: Int = DEFAULT_HIGHLIGHT): CharSequence {
        val span = SpannableString(text)
        if (textColor != null) span.setSpan(ForegroundColorSpan(textColor), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        for (key in keys) {
            // Empty keys are skipped because indexOf("") is 0 and would give an empty span. For
            // "再赚0.2元", the key "0.2元" starts at 2 and spans 2 to 6.
            val start = if (key.isEmpty()) -1 else text.indexOf(key)
            if (start >= 0) {
                span.setSpan(ForegroundColorSpan(highlightColor), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return span
    }

    fun highlight(text: String, key: String): CharSequence = highlight(text, arrayOf(key))
}
