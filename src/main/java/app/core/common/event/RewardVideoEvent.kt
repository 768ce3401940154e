package app.core.common.event

/** Posted when a rewarded video closes: [isSuccess] when it rewarded, false when it failed or did not show. */
class RewardVideoEvent(val isSuccess: Boolean)
