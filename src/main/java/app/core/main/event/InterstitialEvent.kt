package app.core.main.event

/** Posted on the EventBus when an interstitial closes (true) or fails to load or show (false). */
class InterstitialEvent(val isSuccess: Boolean)
