/*
 * Plays short sound effects from raw resources through one MediaPlayer shared by this singleton.
 * Each playSound call releases the current player before it creates the next one. isPlaying
 * reports on whichever player was assigned last.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.media.MediaPlayer
import me.obviza.studios.library.R

object SoundEffectHelper {

    /**
     * Stays null until the first playSound call.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun playSound(context: Context, soundEffect: SoundEffect) {
        try {
            // Stops and frees the previous sound, so only one effect plays at a time.
            mediaPlayer?.release()
            // create returns null when the resource cannot be prepared, and the safe call below
            // then skips start.
            mediaPlayer = MediaPlayer.create(context, getSoundResId(soundEffect))
            mediaPlayer?.start()
        } catch (e: Exception) {
            // Failures are only printed, so the caller gets no signal.
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    private fun getSoundResId(soundEffect: SoundEffect): Int {
        // Because this when is used as an expression, it must cover every SoundEffect. A new
        // constant will not compile until it is given a resource here.
        return when (soundEffect) {
            SoundEffect.TIME_COUNT_DOWN -> R.raw.tick_tock
            SoundEffect.TIME_UP -> R.raw.times_up
            SoundEffect.RESULT_EXTRA_LIFE -> R.raw.extra_life
            SoundEffect.RESULT_CORRECT -> R.raw.correct
            SoundEffect.RESULT_INCORRECT -> R.raw.wrong
            SoundEffect.QUESTION_CHOICE_CLICK -> R.raw.click
            SoundEffect.QUESTION_CLOSE -> R.raw.close
            SoundEffect.QUESTION_SHOW -> R.raw.show
        }
    }

    enum class SoundEffect {
        TIME_COUNT_DOWN,
        TIME_UP,
        RESULT_EXTRA_LIFE,
        RESULT_CORRECT,
        RESULT_INCORRECT,
        QUESTION_CHOICE_CLICK,
        QUESTION_CLOSE,
        QUESTION_SHOW
    }

}
