// Stand-in for the group riding server (the real one can't be had): listens on 127.0.0.1 and
// serves the REST interface of com.mideto.group.core.GroupService (bodies {"context": ...},
// encoded by GroupInterceptor or plain JSON, answers {code, message, context}) and the room's
// socket.io events (join, getOnlineMembers, location, and the member and room broadcasts). The
// app reaches it through GroupOptions' base URL; the rooms' socket address is this server.
package groupserver

import app.crypto.AesUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class GroupServer(port: Int = 0) : SocketIoServer.EventHandler {
    companion object {
        const val CODE_TOKEN_INVALID = 1015
        const val CODE_ROOM_NOT_FOUND = 1003
        const val CODE_WRONG_PASSWORD = 1010
        const val CODE_NOT_MEMBER = 1011
        const val CODE_SIGN_INVALID = 1001
        /** The sign key: the app's placeholder, as GroupInterceptor sends it. */
        private const val APP_KEY = "abc123"
    }

    private class User(val userId: Long) {
        var nickName = ""
        var avatar = ""
        fun json(): JSONObject = JSONObject().put("userId", userId).put("nickName", nickName).put("avatar", avatar)
    }

    private class Room(val roomId: Long) {
        var name = ""
        var joinType = "ALLIN"
        var joinPasswd = ""
        var params = ""
        var dest = ""
        val members = LinkedHashSet<Long>()
        fun json(): JSONObject = JSONObject().put("roomId", roomId).put("name", name).put("joinType", joinType)
            .put("joinPasswd", joinPasswd).put("params", params).put("dest", dest)
    }

    /** A socket's user in a room. */
    private class Member(val user: User, val room: Room)

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val socketIo = SocketIoServer(this)
    private val ids = AtomicLong(1000)
    private val usersById = LinkedHashMap<String, User>()
    private val usersByToken = LinkedHashMap<String, User>()
    private val rooms = LinkedHashMap<Long, Room>()
    private val wsTokens = LinkedHashMap<String, Member>()
    private val sockets = ArrayList<SocketIoServer.Session>()

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/socket.io/") { socketIo.handle(it) }
        http.createContext("/") { handleRest(it) }
        http.start()
    }

    fun baseUrl() = "http://127.0.0.1:${http.address.port}/"

    fun stop() {
        socketIo.stop()
        http.stop(1)
    }

    private fun handleRest(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        val answer = try {
            val request = when {
                body.isEmpty() -> JSONObject()
                body.startsWith("{") -> JSONObject(body)
                else -> JSONObject(AesUtil.aesDecryptCommon(body).ifEmpty { "{}" })
            }
            val headers = exchange.requestHeaders
            val sign = headers.getFirst("X-SIGN")
            if (sign != null && !signed(sign, headers.getFirst("X-TOKEN") ?: "", headers.getFirst("X-DEVICE"), exchange.requestURI.rawPath)) {
                error(CODE_SIGN_INVALID, "sign invalid")
            } else {
                rest(path, headers.getFirst("X-TOKEN"), request.optJSONObject("context") ?: JSONObject())
            }
        } catch (e: Exception) {
            error(1, "bad request: ${e.message}")
        }
        SocketIoServer.reply(exchange, 200, answer.toString())
    }

    /** X-SIGN is "MD5(token, imei, key, path, time) in upper case,time"; the imei comes in X-DEVICE. */
    private fun signed(sign: String, token: String, device: String?, path: String): Boolean {
        val imei = device?.let { JSONObject(AesUtil.aesDecryptCommon(it)).optString("imei") } ?: ""
        val time = sign.substringAfter(',', "")
        val digest = java.security.MessageDigest.getInstance("MD5").digest("$token$imei$APP_KEY$path$time".toByteArray())
        return sign.substringBefore(',') == digest.joinToString("") { "%02X".format(it) }
    }

    @Synchronized
    private fun rest(path: String, token: String?, ctx: JSONObject): JSONObject {
        if (path == "user/login") return ok(login(ctx))
        val user = token?.let { usersByToken[it] } ?: return error(CODE_TOKEN_INVALID, "token invalid")
        when (path) {
            "user/logout" -> {
                usersByToken.remove(token)
                return ok(JSONObject())
            }
            "user/setting/get" -> return ok(user.json())
            "user/setting" -> {
                user.nickName = ctx.optString("nickName", user.nickName)
                user.avatar = ctx.optString("avatar", user.avatar)
                rooms[ctx.optLong("roomId")]?.let { broadcast(it, "userSettingChangedBcst", user.json(), 0) }
                return ok(JSONObject())
            }
            "user/location-sharing" -> return ok(JSONObject())
            "room/list" -> {
                val list = JSONArray()
                rooms.values.filter { user.userId in it.members }.forEach { list.put(it.json()) }
                return ok(JSONObject().put("roomList", list))
            }
            "room/create" -> {
                val room = Room(ids.incrementAndGet())
                room.name = ctx.optString("name")
                room.joinType = ctx.optString("joinType", "ALLIN")
                room.joinPasswd = ctx.optString("joinPasswd")
                room.members.add(user.userId)
                rooms[room.roomId] = room
                return ok(JSONObject().put("wsConnParams", wsConnParams(user, room)).put("room", room.json()))
            }
        }
        val parts = path.split("/")
        val room = (if (parts[0] == "room" && parts.size >= 2) rooms[parts[1].toLongOrNull()] else null)
            ?: return error(CODE_ROOM_NOT_FOUND, "room not found")
        val action = parts.getOrElse(2) { "" }
        if (action.isEmpty()) return ok(JSONObject().put("room", room.json()))
        if (action == "prepare" || action == "join") {
            if (room.joinType == "NEEDPASSWD" && user.userId !in room.members &&
                room.joinPasswd != ctx.optString("joinPasswd")) {
                return error(CODE_WRONG_PASSWORD, "wrong password")
            }
            if (action == "prepare") return ok(JSONObject())
            if (room.members.add(user.userId)) {
                broadcast(room, "memberJoinedBcst", JSONObject().put("user", user.json())
                    .put("roomInfo", JSONObject().put("roomId", room.roomId)), user.userId)
            }
            return ok(JSONObject().put("wsConnParams", wsConnParams(user, room)).put("room", room.json()))
        }
        if (user.userId !in room.members) return error(CODE_NOT_MEMBER, "not a member of the room")
        val change = JSONObject().put("roomId", room.roomId).put("userId", user.userId)
        when (action) {
            "ws" -> return ok(JSONObject().put("roomId", room.roomId).put("wsConnParams", wsConnParams(user, room)))
            "users" -> {
                val users = JSONArray()
                usersById.values.filter { it.userId in room.members }.forEach { users.put(it.json()) }
                return ok(JSONObject().put("userSettingList", users))
            }
            "leave" -> {
                room.members.remove(user.userId)
                broadcast(room, "memberLeftBcst", JSONObject().put("user", user.json())
                    .put("roomInfo", JSONObject().put("roomId", room.roomId)), user.userId)
            }
            "name" -> {
                room.name = ctx.optString("roomName")
                broadcast(room, "roomNameChangedBcst", change.put("name", room.name), 0)
            }
            "params" -> {
                room.params = ctx.optString("params")
                broadcast(room, "roomParamsChangedBcst", change.put("params", room.params), 0)
            }
            "password" -> {
                room.joinType = ctx.optString("joinType", "ALLIN")
                room.joinPasswd = ctx.optString("joinPasswd")
                broadcast(room, "roomPasswordChangedBcst", JSONObject().put("roomId", room.roomId)
                    .put("joinType", room.joinType).put("joinPasswd", room.joinPasswd), 0)
            }
            "destination" -> {
                room.dest = ctx.optString("dest")
                broadcast(room, "roomDestinationChangedBcst",
                    change.put("type", ctx.optString("type", "EDIT")).put("dest", room.dest), 0)
            }
            else -> return error(404, "no such path: $path")
        }
        return ok(JSONObject())
    }

    private fun login(ctx: JSONObject): JSONObject {
        val login = ctx.optJSONObject("user")
        val user = usersById.getOrPut(login?.optString("id") ?: "") { User(ids.incrementAndGet()) }
        if (login != null) {
            user.nickName = login.optString("nickName", user.nickName)
            user.avatar = login.optString("avatar", user.avatar)
        }
        val token = UUID.randomUUID().toString()
        usersByToken[token] = user
        return JSONObject().put("user", user.json()).put("token", token)
            .put("config", JSONObject().put("roomJoinedMaxSize", 50))
    }

    private fun wsConnParams(user: User, room: Room): JSONObject {
        val token = UUID.randomUUID().toString()
        wsTokens[token] = Member(user, room)
        return JSONObject().put("token", token).put("wsServers", JSONArray().put("127.0.0.1:${http.address.port}"))
    }

    @Synchronized
    override fun onEvent(session: SocketIoServer.Session, event: String, payload: JSONObject) {
        val member = session.user as Member?
        when (event) {
            "join" -> {
                val joining = wsTokens[payload.optString("token")]
                if (joining == null || joining.user.userId !in joining.room.members) {
                    session.emit("joinResp", error(CODE_TOKEN_INVALID, "token invalid"))
                    return
                }
                // the same user joined again elsewhere: the older connection is crowded out
                for (other in sockets.filter { (it.user as Member).user === joining.user }) {
                    other.emit("disconnectNtf", JSONObject().put("userId", joining.user.userId).put("type", "CROWD_OUT"))
                    other.close()
                    sockets.remove(other)
                }
                session.user = joining
                sockets.add(session)
                session.emit("joinResp", JSONObject().put("code", 0).put("dest", joining.room.dest))
            }
            "getOnlineMembers" -> {
                member ?: return
                val roomId = payload.optLong("roomId", member.room.roomId)
                val online = JSONArray()
                sockets.map { it.user as Member }.filter { it.room.roomId == roomId }.forEach { online.put(it.user.json()) }
                session.emit("getOnlineMembersResp", JSONObject().put("code", 0).put("onlineList", online))
            }
            "location" -> {
                member ?: return
                broadcast(member.room, "locationBcst", JSONObject().put("u", member.user.userId)
                    .put("l", payload.optString("l")).put("d", payload.optDouble("d")).put("s", payload.optDouble("s")),
                    member.user.userId)
            }
        }
    }

    @Synchronized
    override fun onClose(session: SocketIoServer.Session) {
        sockets.remove(session)
    }

    /** Sends the event to the room's connected members but the one with excludedUserId. */
    private fun broadcast(room: Room, event: String, payload: JSONObject, excludedUserId: Long) {
        for (session in sockets) {
            val member = session.user as Member
            if (member.room === room && member.user.userId != excludedUserId) session.emit(event, payload)
        }
    }

    private fun ok(context: JSONObject) = JSONObject().put("code", 0).put("message", "ok").put("context", context)

    private fun error(code: Int, message: String) = JSONObject().put("code", code).put("message", message)
}
