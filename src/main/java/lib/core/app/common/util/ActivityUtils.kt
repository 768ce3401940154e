package lib.core.app.common.util

import android.content.Context
import android.widget.Toast

/** Small activity and message helpers. */
object ActivityUtils {
    /** A short toast; nothing when there is no context. */
    fun showToast(context: Context?, message: String) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
