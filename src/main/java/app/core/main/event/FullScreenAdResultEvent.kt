package app.core.main.event

/** Posted when an ad of this kind closes or fails: [isSuccess] tells which. */
class FullScreenAdResultEvent(val isSuccess: Boolean)
