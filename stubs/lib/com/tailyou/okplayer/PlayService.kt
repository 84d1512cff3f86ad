// Stand-in for the OkPlayer audio library (com.tailyou.okplayer): the service that plays one track
// with MediaPlayer, reports prepared/progress/completion and the phone's call state.
package com.tailyou.okplayer

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class PlayService : Service() {
    private val player = MediaPlayer()
    private val handler = Handler()
    private var prepared = false
    private var target: String? = null

    private val progressTicker = object : Runnable {
        override fun run() {
            if (prepared && player.isPlaying) send(OkPlayer.STATE_PROGRESS, player.currentPosition)
            handler.postDelayed(this, 1000)
        }
    }

    private val callListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> send(OkPlayer.STATE_RINGING)
                TelephonyManager.CALL_STATE_IDLE -> send(OkPlayer.STATE_IDLE)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        player.setOnPreparedListener {
            prepared = true
            it.start()
            send(OkPlayer.STATE_PREPARED, it.duration)
        }
        // After an error the player also reports completion.
        player.setOnErrorListener { _, _, _ -> prepared = false; false }
        player.setOnCompletionListener { send(OkPlayer.STATE_COMPLETED) }
        telephony().listen(callListener, PhoneStateListener.LISTEN_CALL_STATE)
        handler.post(progressTicker)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra(OkPlayer.EXTRA_PACKAGE)?.let { target = it }
        when (intent?.getIntExtra(OkPlayer.EXTRA_CMD, 0)) {
            OkPlayer.CMD_NEW -> {
                prepared = false
                player.reset()
                try {
                    player.setDataSource(intent.getStringExtra(OkPlayer.EXTRA_URL))
                    player.prepareAsync()
                } catch (e: Exception) {
                    // A track that can't be opened leaves the player idle.
                    player.reset()
                }
            }
            OkPlayer.CMD_PLAY -> if (prepared) player.start()
            OkPlayer.CMD_PAUSE -> if (prepared && player.isPlaying) player.pause()
            OkPlayer.CMD_SEEK -> if (prepared) player.seekTo(intent.getIntExtra(OkPlayer.EXTRA_VALUE, 0))
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(progressTicker)
        telephony().listen(callListener, PhoneStateListener.LISTEN_NONE)
        player.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun telephony() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private fun send(state: Int, value: Int = 0) {
        sendBroadcast(Intent(OkPlayer.ACTION_STATE).setPackage(target ?: packageName)
                .putExtra(OkPlayer.EXTRA_CMD, state).putExtra(OkPlayer.EXTRA_VALUE, value))
    }
}
