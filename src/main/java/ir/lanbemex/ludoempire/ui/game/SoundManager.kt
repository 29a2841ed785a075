/*
 * Plays short game sounds from raw resources, looked up by name, through one SoundPool capped at
 * four streams. Each name is loaded once and its pool sound id cached; a play request for a sound
 * still loading is queued and fired by the load-complete listener.
 */
package ir.lanbemex.ludoempire.ui.game

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

class SoundManager(context: Context) {
    private val appContext = context.applicationContext
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()
    private val loadedSoundIds = mutableMapOf<String, Int>()
    private val readySoundIds = mutableSetOf<Int>()
    private val pendingPlay = mutableSetOf<Int>()

    init {
        soundPool.setOnLoadCompleteListener { _, soundId, status ->
            if (status == 0) {
                readySoundIds += soundId
                // A sound requested several times before it finished loading plays only once here,
                // since the queue is a set.
                if (pendingPlay.remove(soundId)) {
                    soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
                }
            }
        }
    }

    fun preload(names: List<String>) {
        names.forEach(::resolveSoundId)
    }

    @SuppressLint("DiscouragedApi")
    private fun resolveSoundId(name: String): Int? {
        val resourceId = appContext.resources.getIdentifier(name, "raw", appContext.packageName)
        // Names with no raw resource give 0, so preload and play skip them silently.
        if (resourceId == 0) return null
        // getOrPut loads each name at most once, whether preload or play asks first.
        return loadedSoundIds.getOrPut(name) {
            soundPool.load(appContext, resourceId, 1)
        }
    }

    fun play(name: String) {
        val soundId = resolveSoundId(name) ?: return
        if (soundId in readySoundIds) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        } else {
            pendingPlay += soundId
        }
    }

    fun release() {
        soundPool.release()
    }
}
