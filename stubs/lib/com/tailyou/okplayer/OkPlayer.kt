// Stand-in for the OkPlayer audio library (com.tailyou.okplayer): commands go to PlayService as
// intents; PlayService answers with state broadcasts that a registered PlayReceiver dispatches.
package com.tailyou.okplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

object OkPlayer {
    internal const val ACTION_STATE = "com.tailyou.okplayer.STATE"
    internal const val EXTRA_CMD = "cmd"
    internal const val EXTRA_VALUE = "value"
    internal const val EXTRA_URL = "url"
    internal const val EXTRA_PACKAGE = "package"

    internal const val CMD_NEW = 1
    internal const val CMD_PLAY = 2
    internal const val CMD_PAUSE = 3
    internal const val CMD_SEEK = 4

    internal const val STATE_PROGRESS = 1
    internal const val STATE_PREPARED = 2
    internal const val STATE_COMPLETED = 3
    internal const val STATE_IDLE = 4
    internal const val STATE_RINGING = 5

    /** Starts the player service; its state broadcasts go to [packageName]. */
    fun startPlayService(context: Context, packageName: String) {
        context.startService(Intent(context, PlayService::class.java).putExtra(EXTRA_PACKAGE, packageName))
    }

    fun stopPlayService(context: Context) {
        context.stopService(Intent(context, PlayService::class.java))
    }

    fun registerPlayReceiver(context: Context, receiver: PlayReceiver) {
        context.registerReceiver(receiver, IntentFilter(ACTION_STATE))
    }

    fun unregisterPlayReceiver(context: Context, receiver: PlayReceiver) {
        context.unregisterReceiver(receiver)
    }

    /** Loads the track at [url]; it starts playing once prepared. */
    fun notifyNewMp3(context: Context, url: String) = command(context, CMD_NEW) { putExtra(EXTRA_URL, url) }

    fun notifyPlay(context: Context) = command(context, CMD_PLAY) {}

    fun notifyPause(context: Context) = command(context, CMD_PAUSE) {}

    /** Seeks to [progress] milliseconds. */
    fun notifyProgress(context: Context, progress: Int) = command(context, CMD_SEEK) { putExtra(EXTRA_VALUE, progress) }

    /** Milliseconds as "mm:ss". */
    fun getFormatPlayTime(time: Int): String = String.format("%02d:%02d", time / 60000, time / 1000 % 60)

    private fun command(context: Context, cmd: Int, extras: Intent.() -> Unit) {
        context.startService(Intent(context, PlayService::class.java).putExtra(EXTRA_CMD, cmd).apply(extras))
    }
}

/** Receives the player's state; times are in milliseconds. */
abstract class PlayReceiver : BroadcastReceiver() {
    abstract fun onProgressUpdate(progress: Int)
    abstract fun onPlayPrepared(duration: Int)
    abstract fun onPlayCompleted()
    /** The phone went back to idle. */
    abstract fun onStateIdle()
    /** The phone is ringing. */
    abstract fun onStateRinging()

    override fun onReceive(context: Context, intent: Intent) {
        val value = intent.getIntExtra(OkPlayer.EXTRA_VALUE, 0)
        when (intent.getIntExtra(OkPlayer.EXTRA_CMD, 0)) {
            OkPlayer.STATE_PROGRESS -> onProgressUpdate(value)
            OkPlayer.STATE_PREPARED -> onPlayPrepared(value)
            OkPlayer.STATE_COMPLETED -> onPlayCompleted()
            OkPlayer.STATE_IDLE -> onStateIdle()
            OkPlayer.STATE_RINGING -> onStateRinging()
        }
    }
}
