package app.core.main.event

/** Posted on the EventBus when a full-screen video closes (true) or fails to load, show or play (false). */
class FullVideoEvent(val isSuccess: Boolean)
