// Stand-in for the maker's push server (MainActivity's push host and port), spoken to by the
// commonpush stand-in: a TCP server on 127.0.0.1 that gives each connection a client id, sends it
// {"cmd":"bind","client_id":".."} and can later send it {"cmd":"msg","type":"..","content":".."},
// one JSON object per line.
package com.calvonex.stubs.server

import java.io.PrintWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

class PushServer {
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val sockets = ConcurrentHashMap<String, Socket>()
    /** Ids of every client that has connected, in order; connected() tells those still open. */
    val clients: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val port get() = server.localPort

    fun start(): Int {
        Thread({
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                val id = "client-" + (clients.size + 1)
                sockets[id] = s
                clients.add(id)
                write(s, obj("cmd" to "bind", "client_id" to id).toString())
                // Reads until the client goes away, so connected() stays true.
                Thread({ try { s.getInputStream().readBytes() } catch (e: Exception) { } ; sockets.remove(id) }, "push-$id")
                    .apply { isDaemon = true }.start()
            }
        }, "push-server").apply { isDaemon = true }.start()
        return port
    }

    fun connected(): List<String> = clients.filter { sockets.containsKey(it) }

    /** Sends a message to one client; false when it is not connected. */
    fun send(clientId: String, type: String, content: String): Boolean {
        val s = sockets[clientId] ?: return false
        return write(s, obj("cmd" to "msg", "type" to type, "content" to content).toString())
    }

    private fun write(s: Socket, line: String): Boolean = synchronized(s) {
        val out = PrintWriter(s.getOutputStream().writer(Charsets.UTF_8), true)
        out.println(line)
        !out.checkError()
    }

    fun shutdown() {
        server.close()
        sockets.values.forEach { it.close() }
    }
}
