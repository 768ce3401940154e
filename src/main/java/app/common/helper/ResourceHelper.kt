/*
 * The companion functions read strings, colours and pixel sizes through
 * AnswerApplication.requireInstance(). Because context is a getter, it is fetched anew on each
 * call, so no Context is stored.
 */
package app.common.helper

import androidx.core.content.ContextCompat
import com.belranex.answer.AnswerApplication

/**
 * Reads the app's resources without a context at hand.
 */
class ResourceHelper {
    companion object {
        private val context get() = AnswerApplication.requireInstance()

        fun getString(id: Int): String = context.getString(id)

        fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

        fun getDimensionPixelSize(id: Int): Int = context.resources.getDimensionPixelSize(id)
    }
}
