package common.core.answer.event

/** Posted when a red envelope was opened, so the home tab shows its reward. */
class OpenRedEvent
