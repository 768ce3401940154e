package app.event

/** Asks the Mine tab to select the daily withdraw option of [money]. */
class MoneyChangeEvent(val money: Double)
