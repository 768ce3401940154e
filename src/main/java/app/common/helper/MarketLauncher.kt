/*
 * Builds a market: view intent for the given package, with FLAG_ACTIVITY_NEW_TASK so it can be
 * started from a non-activity context.
 */
package app.common.helper

import android.content.Intent
import android.net.Uri

/**
 * Builds the intent that opens this app's page in the app market, for rating it.
 */
object MarketLauncher {
    fun buildMarketIntent(packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
