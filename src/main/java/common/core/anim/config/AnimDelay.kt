package common.core.anim.config

/**
 * Start delay and duration of a move to an [common.core.anim.state.AnimState].
 */
class AnimDelay {
    var delay: Long = 0
        private set
    var duration: Long = 300
        private set

    fun setDelay(delay: Long): AnimDelay {
        this.delay = delay
        return this
    }

    fun setDuration(duration: Long): AnimDelay {
        this.duration = duration
        return this
    }
}
