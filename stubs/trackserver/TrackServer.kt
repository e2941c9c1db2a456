// Stand-in for the Mideto track server (the real one can't be had), on 127.0.0.1: POST
// /v1.0/user-track-and-way-point.json, /v1.0/login.json and /v1.0/check-for-update.json, bodies
// {"context": {"action_name", "data"}} as MidetoInterceptor sends them (AES-encoded, or plain JSON), answers
// {code, message, context}. Login gives a user token; with it, the tracks and way points shared by "track_edit"
// and "way_point_edit" are listed to Explore ("list": newest, best rated or most liked first, ten a page), read
// ("track_info", "way_point_info"), liked and rated; without it the server answers code 1015 (token invalid).
// "check_for_update" answers the offline maps published to it. The app reaches it through the system property
// motofun.track_url (MapManager.init), which sets MapService.mTrackBaseUrl, and its update check through
// motofun.map_url (RetrofitManager.init).
package trackserver

import app.crypto.AesUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors

class TrackServer(port: Int = 0) {
    companion object {
        const val CODE_TOKEN_INVALID = 1015
        /** The AES tag of the app's request encoding (its placeholder key, as AesUtil.aesEncrypt uses it). */
        private const val KEY_TAG = "YOUR_AES_KEY"
    }

    private class Shared(val id: String, val kind: String, val json: JSONObject, val time: Long) {
        var likes = 0L
        var rating = 0.0
        var ratings = 0
        val likedBy = HashSet<String>()
        val ratedBy = HashSet<String>()
    }

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val tokens = LinkedHashMap<String, String>()
    private val shared = ArrayList<Shared>()
    private val offlineMaps = JSONObject()
    private var ids = 0

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
    }

    fun baseUrl() = "http://127.0.0.1:${http.address.port}/"

    fun stop() = http.stop(0)

    /** An offline map ("offline_map", "contours" or "trial") that check_for_update offers. */
    @Synchronized
    fun publishOfflineMap(kind: String, version: Int, size: Long, url: String) {
        offlineMaps.put(kind, JSONObject().put("version", version).put("size", size).put("url", url))
    }

    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            val path = exchange.requestURI.path
            when {
                exchange.requestMethod == "POST" && path.startsWith("/v1.0/") -> {
                    val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8).trim()
                    val json = if (raw.startsWith("{")) JSONObject(raw) else JSONObject(AesUtil.aesDecryptByTag(KEY_TAG, raw))
                    val context = json.optJSONObject("context") ?: JSONObject()
                    200 to track(path, exchange.requestHeaders.getFirst("X-TOKEN") ?: "", context.optString("action_name"),
                        context.optJSONObject("data") ?: JSONObject())
                }
                else -> 404 to JSONObject().put("message", "Not Found")
            }
        } catch (e: Exception) {
            500 to JSONObject().put("message", e.toString())
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(context: Any?) = JSONObject().put("code", 0).put("message", "ok").put("context", context ?: JSONObject.NULL)

    private fun error(code: Int, message: String) = JSONObject().put("code", code).put("message", message)

    @Synchronized
    private fun track(path: String, token: String, action: String, data: JSONObject): JSONObject {
        when (path) {
            "/v1.0/login.json" -> {
                val id = data.optString("id")
                if (id.isEmpty()) return error(1, "no user")
                val newToken = UUID.randomUUID().toString()
                tokens[newToken] = id
                return ok(JSONObject(data.toString()).put("token", newToken))
            }
            "/v1.0/check-for-update.json" -> return ok(JSONObject(offlineMaps.toString()))
            "/v1.0/user-track-and-way-point.json" -> {}
            else -> return error(1, "unknown path")
        }
        val userId = tokens[token] ?: return error(CODE_TOKEN_INVALID, "token invalid")
        return when (action) {
            "track_edit", "way_point_edit" -> {
                val kind = if (action == "track_edit") "track" else "point"
                val id = "${kind}-${++ids}"
                val item = JSONObject(data.toString()).put("id", id).put("user_id", userId).put("category", kind)
                shared.add(Shared(id, kind, item, System.currentTimeMillis() + ids))
                ok(JSONObject().put("id", id))
            }
            "list" -> {
                val category = data.optString("category", "").ifEmpty { null }
                val sorted = shared.filter { category == null || it.kind == category }.let { list ->
                    when (data.optString("sort_name")) {
                        "rate_num" -> list.sortedByDescending { it.rating }
                        "like_num" -> list.sortedByDescending { it.likes }
                        else -> list.sortedByDescending { it.time }
                    }
                }
                val page = sorted.drop(data.optInt("offset") * 10).take(10)
                ok(JSONObject().put("list", JSONArray(page.map { info(it, userId) })))
            }
            "track_info", "way_point_info" -> {
                val key = data.optString("track_code").ifEmpty { data.optString("item_id") }
                val item = shared.firstOrNull { it.id == key || it.json.optString("track_code") == key || it.json.optString("way_point_code") == key }
                    ?: return error(1, "not found")
                ok(JSONObject().put("info", info(item, userId)))
            }
            "like", "rate" -> {
                val item = shared.firstOrNull { it.id == data.optString("item_id") } ?: return error(1, "not found")
                if (action == "like") {
                    if (item.likedBy.add(userId)) item.likes++ else { item.likedBy.remove(userId); item.likes-- }
                } else if (item.ratedBy.add(userId)) {
                    val rate = data.optDouble("rate_num", 0.0)
                    item.rating = (item.rating * item.ratings + rate) / (item.ratings + 1)
                    item.ratings++
                }
                ok(JSONObject().put("info", info(item, userId)))
            }
            else -> error(1, "unknown action $action")
        }
    }

    private fun info(item: Shared, userId: String) = JSONObject(item.json.toString()).put("id", item.id)
        .put("like_num", item.likes).put("rate_num", item.rating).put("i_like", if (userId in item.likedBy) 1 else 0)
        .put("i_rate", if (userId in item.ratedBy) 1 else 0)
}
