/*
 * Plays a raw sound resource through one lazily created MediaPlayer. By default the completion
 * listener calls stop, so a finished sound is released and the next play creates a fresh player.
 * While a player exists, play reuses it even if given a different rawId. The paused flag lets
 * resume restart only after pause.
 */
package com.melvabex.gscommoncomponent.soundplayer

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * @description: 音效播放,使用MediaPlayer播放
 */
class SoundEffectPlayer {

    private var mediaPlayer: MediaPlayer? = null

    private var paused: Boolean = false

    /**
     * Replacing this via setDefaultListener takes effect on the next play call, because the
     * listener is only attached there.
     */
    private var defaultListener = MediaPlayer.OnCompletionListener {
        stop()
    }

    fun play(context: Context, @RawRes rawId: Int) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, rawId)
        }
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer?.setOnCompletionListener(defaultListener)
        if (mediaPlayer?.isPlaying == false) {
            paused = false
            mediaPlayer?.start()
        }
    }

    fun resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer?.start()
        }
    }


    fun stop() {
        if (mediaPlayer != null) {
            // Setting paused here is harmless for resume, because it also checks mediaPlayer,
            // which becomes null.
            paused = true
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    fun setDefaultListener(listener: MediaPlayer.OnCompletionListener) {
        defaultListener = listener
    }

    fun pause() {
        if (mediaPlayer?.isPlaying == true) {
            paused = true
            mediaPlayer?.pause()
        }
    }
}
