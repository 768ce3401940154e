package com.gallatix.keeplive.ad.event

/** Posted when the lock-screen page finishes. */
class LockFinishEvent
