package common.core.answer.event

/** Asks the home tab to open a red envelope: [openRed] runs the opening, which the tab allows for logged-in users. */
class OpenRedEvent(private val open: () -> Unit) {
    fun openRed() = open()
}
