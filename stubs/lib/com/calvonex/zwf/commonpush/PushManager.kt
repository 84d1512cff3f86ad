// Stand-in for the maker's push library (com.calvonex.zwf.commonpush): a TCP client of the push
// server. It connects when created, on its own thread, and reads one JSON object per line:
// {"cmd":"bind","client_id":".."} once, then {"cmd":"msg","type":"..","content":".."}.
// Callbacks are posted to the main thread.
package com.calvonex.zwf.commonpush

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.JsonParser
import java.net.Socket

class PushManager(private val config: PushConfig) {
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var callback: PushCallback? = null
    @Volatile private var socket: Socket? = null
    @Volatile private var closed = false

    init {
        Thread({ run() }, "push-client").apply { isDaemon = true }.start()
    }

    fun setPushCallback(callback: PushCallback) {
        this.callback = callback
    }

    fun close() {
        closed = true
        socket?.close()
    }

    // The callback is read when the posted block runs, so one set right after the constructor
    // still gets the first events.
    private fun post(block: PushCallback.() -> Unit) {
        main.post { if (!closed) callback?.block() }
    }

    private fun run() {
        try {
            Socket(config.host, config.port).use { s ->
                socket = s
                if (closed) return
                post { onConnectionChange(true) }
                s.getInputStream().bufferedReader().forEachLine { line ->
                    if (config.debug) Log.d("PushManager", line)
                    val o = JsonParser.parseString(line).asJsonObject
                    when (o.get("cmd")?.asString) {
                        "bind" -> o.get("client_id").asString.let { post { bindDevice2ClientId(it) } }
                        "msg" -> post { onReceiveMsg(o.get("type").asString, o.get("content").asString) }
                    }
                }
            }
        } catch (e: Exception) {
            if (config.debug) Log.d("PushManager", "connection ended", e)
        }
        post { onConnectionChange(false) }
    }
}
