package common.core.answer.event

/** Posted after a WeChat login stored the new token and user id. */
class LoginSuccessEvent
