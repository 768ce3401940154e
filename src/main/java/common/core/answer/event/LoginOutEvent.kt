package common.core.answer.event

/** Posted on the EventBus when the user logs out or the account is deleted. */
class LoginOutEvent
