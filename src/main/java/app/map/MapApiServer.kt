/*
 * Runs an embedded HTTP API on NanoHTTPD that lets clients list, read, delete, add and update
 * track and waypoint records in the app's map database. serve splits the request path into a
 * record kind and an action, and reads any request body through parseBody. It runs the matching
 * DAO call on the IO dispatcher while blocking the request thread until it returns, then answers
 * with an ApiResponse serialized by Gson. Deletes, adds and updates also post a MessageEvent
 * carrying the affected id on the default EventBus, so other parts of the app can react. Paths
 * that match no route get an empty 404.
 */
package app.map

import android.content.Context
import app.db.MapDatabaseManager
import app.event.EventType
import app.event.MessageEvent
import com.blankj.utilcode.util.GsonUtils
import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus
import java.util.LinkedHashMap
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response

/**
 * NanoHTTPD calls serve for each incoming request, so every route below runs on a NanoHTTPD worker
 * thread and not on the Android main thread.
 */
class MapApiServer(private val context: Context, port: Int) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        L.d("HttpServer", "map uri is: $uri, Method: ${session.method}")
        // Path layout: /<track|waypoint>/<action>[/<id>]
        val urlList = uri.trim('/').split("/")
        // For example, "/track/get/abc" trims to "track/get/abc" and splits into ["track", "get",
        // "abc"]. A bare "/" trims to "" and splits into [""], which has size 1 and gets a 404
        // before any body is read.
        if (urlList.size < 2)
            return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)

        val operationType = urlList[0]
        val methodName = urlList[1]
        val params = LinkedHashMap<String, String>()
        // For a POST whose body is not multipart, NanoHTTPD puts the raw body text under the
        // "postData" key. For a GET, that key is absent and body stays null.
        session.parseBody(params)
        val body = params.get("postData")
        if (operationType == "track") {
            when (methodName) {
                "list" -> {
                    // async on Dispatchers.IO moves the Room query off the request thread, while
                    // runBlocking makes this thread wait for it. The response is therefore built
                    // only after the query has returned.
                    val tracks: List<TrackEntity> = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().getAll();
                        }.await()
                    }
                    // Success responses use code 0 with an empty message, and the query result
                    // goes in the data slot.
                    val response = GsonUtils.toJson(ApiResponse(0, "", tracks))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "get" -> {
                    // The third path segment is the record key, as in "/track/get/abc" where it is
                    // "abc". A two-segment path such as "/track/get" has no key and gets a 404.
                    val key = urlList.getOrNull(2)
                        ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)
                    val track = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().findByKey(key)
                        }.await()
                    }
                    // findByKey's result is serialized as returned, so a key with no row still
                    // gets a 200 response.
                    val response = GsonUtils.toJson(ApiResponse(0, "", track))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "del" -> {
                    val key = urlList.getOrNull(2)
                        ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().deleteByKey(key)
                        }.await()
                    }
                    // The event is posted only after the awaited delete has finished, so
                    // subscribers that query the database no longer find the row.
                    EventBus.getDefault().post(MessageEvent(EventType.DELETE_TRACK).setString(key))
                    // ApiResponse<Any> with only a code and a message carries no data, because the
                    // client only needs the success status.
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "add" -> {
                    // The posted JSON is mapped onto TrackEntity. When parsing gives null, the
                    // request is answered 400 and nothing is written.
                    val track = GsonUtils.fromJson(body, TrackEntity::class.java)
                        ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().insert(track)
                        }.await()
                    }
                    // The id comes from the parsed body, not from the URL, so add and update
                    // routes take no third path segment.
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(
                            track.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "update" -> {
                    // Update takes the same body shape as add. It differs only in calling the
                    // DAO's update, and it posts the same MODIFY_TRACK_DETAIL event.
                    val track = GsonUtils.fromJson(body, TrackEntity::class.java)
                        ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().update(track)
                        }.await()
                    }
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(
                            track.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
            }
        } else if (operationType == "waypoint") {
            // Mirrors the track routes one for one, using wayPointDao and the DELETE_WAY_POINT and
            // MODIFY_WAY_POINT_DETAIL events.
            when (methodName) {
                "list" -> {
                    // The element type is nullable here, following what the waypoint DAO returns.
                    // Gson writes whatever elements the list holds.
                    val waypoints: List<WayPointEntity?> = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().getAll();
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", waypoints))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "get" -> {
                    val key = urlList.getOrNull(2)
                        ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)
                    val waypoint = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().findByKey(key)
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", waypoint))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "del" -> {
                    // Deleting a key that has no row still posts the event and answers success,
                    // because the code checks no delete count.
                    val key = urlList.getOrNull(2)
                        ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().deleteByKey(key)
                        }.await()
                    }
                    EventBus.getDefault().post(MessageEvent(EventType.DELETE_WAY_POINT).setString(key))
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "add" -> {
                    // Each waypoint write needs a parseable body, just as the track writes do. A
                    // null parse result gives 400 before any database call.
                    val waypoint =
                        GsonUtils.fromJson(body, WayPointEntity::class.java)
                            ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().insert(waypoint)
                        }.await()
                    }
                    // Subscribers receive the waypoint id from the parsed body and can reload that
                    // record's details.
                    EventBus.getDefault()
                        .post(
                            MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(
                                waypoint.id
                            )
                        )
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
                "update" -> {
                    val waypoint =
                        GsonUtils.fromJson(body, WayPointEntity::class.java)
                            ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().update(waypoint)
                        }.await()
                    }
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(
                            waypoint.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    return newFixedLengthResponse(Response.Status.OK, MIME_JSON, response)
                }
            }
        }
        // Catches an unknown kind such as "/route/list" as well as an unknown action such as
        // "/track/rename". Both get an empty 404.
        return newFixedLengthResponse(Response.Status.NOT_FOUND, null, null)
    }

    companion object {
        /**
         * Only success responses carry this type. Every error response passes null for both the
         * type and the body.
         */
        private const val MIME_JSON = "application/json"
    }
}
