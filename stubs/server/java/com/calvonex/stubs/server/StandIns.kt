// Stand-in wiring for tests and the start command: starts the museum API, update and push
// stand-ins on 127.0.0.1 once per JVM and points the app's settings (museum.api.url,
// museum.update.url, museum.push.host/port) at them. HttpHelper and UpdateHelper read their URL
// once, so the servers stay up for the whole JVM; reset() gives a fresh store between tests.
package com.calvonex.stubs.server

import okhttp3.mockwebserver.MockWebServer
import java.util.logging.Level
import java.util.logging.Logger

object StandIns {
    val museum = MuseumServer()
    val update = UpdateServer()
    val push = PushServer()
    private var started = false

    @Synchronized
    fun start(): StandIns {
        if (!started) {
            // MockWebServer logs every request at INFO.
            Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
            System.setProperty("museum.api.url", museum.start())
            System.setProperty("museum.update.url", update.start())
            System.setProperty("museum.push.host", "127.0.0.1")
            System.setProperty("museum.push.port", push.start().toString())
            started = true
        }
        return this
    }

    /** A fresh store from the seed and no published update. */
    fun reset() {
        museum.reset()
        update.latest = null
    }

    fun shutdown() {
        museum.shutdown()
        update.shutdown()
        push.shutdown()
    }
}
