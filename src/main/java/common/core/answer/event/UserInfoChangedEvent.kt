package common.core.answer.event

/** Posted when the user's info (money, counts) changed. */
class UserInfoChangedEvent
