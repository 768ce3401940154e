/*
 * play swaps in a new looping MediaPlayer for each new URL and prepares it asynchronously. The
 * paused flag is read when preparation finishes, so a pause that arrives while the player is still
 * preparing keeps it silent. release drops the player and the URL, so the same URL can start again
 * afterwards.
 */
package common.core.answer.middle.media

import android.app.Activity
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.Log

/**
 * Plays a question's background music from its URL in a loop; pause/resume follow the home tab.
 */
class MusicPlayer(activity: Activity) {
    private var player: MediaPlayer? = null
    private var url: String? = null
    private var prepared = false
    private var paused = false

    fun play(musicUrl: String?) {
        // Calling play again with the current URL changes nothing, so the music does not restart
        // from the beginning.
        if (musicUrl.isNullOrEmpty() || musicUrl == url) return
        release()
        url = musicUrl
        try {
            player = MediaPlayer().apply {
                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                isLooping = true
                setDataSource(musicUrl)
                setOnPreparedListener {
                    prepared = true
                    if (!paused) it.start()
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            Log.w("MusicPlayer", "play: $musicUrl", e)
        }
    }

    fun pause() {
        paused = true
        // MediaPlayer rejects pause and start before it is prepared, so until then only the flag
        // changes.
        if (prepared) player?.pause()
    }

    fun resume() {
        paused = false
        if (prepared) player?.start()
    }

    fun release() {
        player?.release()
        player = null
        url = null
        prepared = false
    }
}
