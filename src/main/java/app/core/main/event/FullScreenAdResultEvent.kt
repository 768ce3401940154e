package app.core.main.event

/** Posted on the EventBus for an automatic (type 2) full-screen ad: closed (true) or failed (false). */
class FullScreenAdResultEvent(val isSuccess: Boolean)
