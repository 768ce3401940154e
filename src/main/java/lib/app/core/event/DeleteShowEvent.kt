package lib.app.core.event

/** Shows the cancel-account row of the settings again. */
class DeleteShowEvent
