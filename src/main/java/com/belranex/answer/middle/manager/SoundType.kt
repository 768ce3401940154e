/*
 * Defines the quiz sound effects, each pairing a ToneGenerator tone constant with a play length in
 * milliseconds.
 */
package com.belranex.answer.middle.manager

import android.media.ToneGenerator

/**
 * The sound effects of the quiz, each a distinct tone.
 */
enum class SoundType(val tone: Int, val durationMs: Int) {
    RIGHT(ToneGenerator.TONE_PROP_ACK, 150),
    ERROR(ToneGenerator.TONE_PROP_NACK, 300),
    COIN(ToneGenerator.TONE_PROP_BEEP2, 200),
    BOOM(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 400)
}
