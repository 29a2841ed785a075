/*
 * Keeps one looping background track in a lazily created MediaPlayer. play() resumes it only after
 * this class paused it, and otherwise builds it once. release() drops it so the next play()
 * creates a new one.
 */
package ir.lanbemex.ludoempire.ui.common

import android.content.Context
import android.media.MediaPlayer

import ir.lanbemex.ludoempire.R

class BackgroundMusicManager(context: Context) {

    private val appContext = context.applicationContext
    private var player: MediaPlayer? = null
    private var isPaused = false

    fun play() {
        val currentPlayer = player
        if (currentPlayer != null) {
            // Only pause() sets isPaused, so a track that is already playing is left running.
            if (isPaused) {
                currentPlayer.start()
                isPaused = false
            }
            return
        }

        // If anything here throws, the error is swallowed and player stays null, so a later play()
        // tries again.
        runCatching {
            player = MediaPlayer.create(appContext, R.raw.bg_music).apply {
                isLooping = true
                setVolume(0.35f, 0.35f)
                start()
            }
        }
    }

    fun pause() {
        val currentPlayer = player ?: return
        if (currentPlayer.isPlaying) {
            currentPlayer.pause()
            isPaused = true
        }
    }

    fun release() {
        player?.release()
        player = null
        isPaused = false
    }
}
