// Stand-in for the group server's socket.io endpoint (the real server can't be had): socket.io
// (engine.io protocol 4) over HTTP long-polling on the group stand-in's port, enough for the
// app's socket.io client: open, connect to "/", events both ways, ping, close.
package groupserver

import com.sun.net.httpserver.HttpExchange
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class SocketIoServer(private val handler: EventHandler) {
    companion object {
        private const val SEPARATOR = '\u001e'
        private const val PING_INTERVAL = 25000L

        fun reply(exchange: HttpExchange, status: Int, text: String) {
            val bytes = text.toByteArray()
            exchange.responseHeaders.set("Content-Type", "text/plain; charset=UTF-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** One client connection. */
    class Session {
        val sid: String = UUID.randomUUID().toString()
        val outbox = LinkedBlockingQueue<String>()
        @Volatile var closed = false
        var user: Any? = null

        fun emit(event: String, payload: JSONObject) {
            if (!closed) outbox.add("42" + JSONArray().put(event).put(payload))
        }

        fun close() {
            outbox.add("41")
            closed = true
        }
    }

    interface EventHandler {
        fun onEvent(session: Session, event: String, payload: JSONObject)
        fun onClose(session: Session)
    }

    private val sessions = ConcurrentHashMap<String, Session>()

    fun handle(exchange: HttpExchange) {
        val sid = param(exchange.requestURI.rawQuery, "sid")
        if (sid == null) {
            val session = Session()
            sessions[session.sid] = session
            // No upgrades are offered, so the client stays on long-polling, where a default
            // engine.io server offers websocket.
            reply(exchange, 200, "0" + JSONObject().put("sid", session.sid).put("upgrades", JSONArray())
                .put("pingInterval", PING_INTERVAL).put("pingTimeout", 20000).put("maxPayload", 1000000))
            return
        }
        val session = sessions[sid]
        if (session == null) {
            reply(exchange, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}")
            return
        }
        if (exchange.requestMethod == "POST") {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            for (packet in body.split(SEPARATOR)) receive(session, packet)
            reply(exchange, 200, "ok")
        } else {
            reply(exchange, 200, poll(session))
        }
    }

    private fun receive(session: Session, packet: String) {
        if (packet.isEmpty()) return
        // Only close and message packets are handled: the client's pong (3) is dropped and no
        // session ends for a missed pong, unlike engine.io, which closes after pingTimeout;
        // socket.io acknowledgements are never sent either.
        when (packet[0]) {
            '1' -> close(session)
            '4' -> { // a socket.io packet
                val io = packet.substring(1)
                when {
                    io.startsWith("0") -> session.outbox.add("40" + JSONObject().put("sid", UUID.randomUUID().toString()))
                    io.startsWith("1") -> close(session)
                    io.startsWith("2") -> {
                        val event = JSONArray(io.substring(io.indexOf('[')))
                        handler.onEvent(session, event.getString(0), event.optJSONObject(1) ?: JSONObject())
                    }
                }
            }
        }
    }

    private fun close(session: Session) {
        if (sessions.remove(session.sid) != null) {
            session.closed = true
            session.outbox.add("6") // wakes a waiting poll
            handler.onClose(session)
        }
    }

    /** Waits for what the server has to send; a ping where nothing comes. */
    private fun poll(session: Session): String {
        val out = StringBuilder(session.outbox.poll(PING_INTERVAL, TimeUnit.MILLISECONDS) ?: "2")
        while (true) {
            val next = session.outbox.poll() ?: break
            out.append(SEPARATOR).append(next)
        }
        if (session.closed) {
            sessions.remove(session.sid)
            out.append(SEPARATOR).append('1')
        }
        return out.toString()
    }

    fun stop() {
        for (session in sessions.values) session.close()
    }

    private fun param(query: String?, name: String): String? =
        query?.split("&")?.firstOrNull { it.startsWith("$name=") }?.substring(name.length + 1)
}
