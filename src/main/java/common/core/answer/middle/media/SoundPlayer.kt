package common.core.answer.middle.media

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator
import com.belranex.answer.middle.manager.SoundType

/**
 * Plays the quiz's sound effects ([SoundType]) as tones. While paused, nothing plays.
 */
class SoundPlayer(activity: Activity) {
    private var tones: ToneGenerator? = try {
        ToneGenerator(AudioManager.STREAM_MUSIC, 80)
    } catch (e: RuntimeException) {
        null
    }
    private var paused = false

    var lastPlayed: SoundType? = null
        private set

    fun play(type: SoundType) {
        if (paused) return
        lastPlayed = type
        tones?.startTone(type.tone, type.durationMs)
    }

    fun pause() {
        paused = true
        tones?.stopTone()
    }

    fun resume() {
        paused = false
    }

    /** Stops the current effect, ready for the next question. */
    fun reset() {
        tones?.stopTone()
        lastPlayed = null
    }

    fun release() {
        tones?.release()
        tones = null
    }
}
