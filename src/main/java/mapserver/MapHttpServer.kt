/*
 * Exposes the track and waypoint tables of the map database over a small HTTP server built on
 * NanoHTTPD. Each request path is split into a record type, an action and an optional key, which
 * select one DAO call on MapDatabaseManager.database. The request thread waits for that call to
 * finish, then answers with an ApiResponse serialized to JSON by GsonUtils. After each delete,
 * add, update and get, an EventBus MessageEvent carrying the affected key or id is posted so that
 * other parts of the app can react. Paths that don't match a known type and action, and paths with
 * too few segments, get an empty 404.
 */
package mapserver

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.mideto.http.data.ApiResponse
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity
import app.db.MapDatabaseManager
import app.event.EventType
import app.event.MessageEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status.NOT_FOUND
import fi.iki.elonen.NanoHTTPD.Response.Status.OK
import net.fennora.carman.utils.L
import org.greenrobot.eventbus.EventBus

/**
 * The port is handed straight to NanoHTTPD, which binds and listens on it.
 */
class MapHttpServer(private val context: Context, port: Int) : NanoHTTPD(port) {
    // Paths look like /{track|waypoint}/{action}[/{key}]; database work runs on the IO
    // dispatcher while the request thread blocks until it is done.
    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        // Logs every request's path and HTTP method before any routing.
        L.d("HttpServer", "map uri is: $uri, Method: ${session.method}")

        // Only leading slashes are removed, so "/track/get/abc" gives ["track","get","abc"], while
        // "/track/list/" gives ["track","list",""].
        val params = uri.trimStart('/').split("/")
        L.d("HttpServer", "params is: $params")
        // A bare "/" splits to [""], and "/track" splits to ["track"]; both have fewer than two
        // segments and are rejected before the body is read.
        if (params.size < 2) {
            return newFixedLengthResponse(NOT_FOUND, null, null)
        }
        val urlType = params[0]
        val action = params[1]
        val files = mutableMapOf<String, String>()
        // NanoHTTPD fills this map while parsing the body, and a raw POST body that is not
        // form-encoded is stored under the "postData" key.
        session.parseBody(files)
        // This is null when no such body was sent, as with a GET; only the add and update branches
        // read it.
        val postData = files["postData"]
        when (urlType) {
            "track" -> when (action) {
                "list" -> {
                    // runBlocking holds the request thread until the IO-dispatched query returns,
                    // so the list is complete before it is serialized.
                    val result = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().getAll()
                        }.await()
                    };
                    // Code 0 with an empty message wraps the full list returned by the DAO.
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(
                            ApiResponse(
                                0,
                                "",
                                result
                            )
                        )
                    )
                }

                "del" -> {
                    // A missing third segment gives 404, but a trailing slash yields an
                    // empty-string key that is still passed to deleteByKey.
                    val key = params.getOrNull(2) ?: return newFixedLengthResponse(NOT_FOUND, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().deleteByKey(key)
                        }.await()
                    }
                    // The event is posted only after the delete has finished, so subscribers that
                    // query the table no longer see the row.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.DELETE_TRACK).setString(key))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }

                "get" -> {
                    val key = params.getOrNull(2) ?: return newFixedLengthResponse(NOT_FOUND, null, null)
                    // The lookup result goes into the response exactly as the DAO returns it,
                    // without a check for a missing row.
                    var entity = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().findByKey(key)
                        }.await()
                    }
                    // The JSON is built before the event is posted, so the response holds the row
                    // as it was at lookup time.
                    val result = GsonUtils.toJson(ApiResponse(0, "", entity))
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.SYNC_GET_TRACK_DATA_REMOTE).setString(key))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        result
                    )
                }

                "add" -> {
                    // Gson returns null for a null or empty body, and that case turns into a 400
                    // Bad Request rather than a database call.
                    val trackData = GsonUtils.fromJson<TrackEntity>(postData, TrackEntity::class.java)
                        ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().insert(trackData)
                        }.await()
                    }
                    // The event carries the id taken from the posted JSON, not from the database,
                    // and add and update share the same event type.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(trackData.id))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }

                "update" -> {
                    // Update uses the same parsing and 400 rule as add; which row changes depends
                    // on how the DAO's update matches the entity.
                    val trackData = GsonUtils.fromJson<TrackEntity>(postData, TrackEntity::class.java)
                        ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.trackDao().update(trackData)
                        }.await()
                    }
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(trackData.id))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }
            }

            "waypoint" -> when (action) {
                "list" -> {
                    // Mirrors the track list branch but reads through wayPointDao.
                    val result = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().getAll()
                        }.await()
                    };
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(
                            ApiResponse(
                                0,
                                "",
                                result
                            )
                        )
                    )
                }

                "del" -> {
                    // Same key rule as the track delete: 404 only when the third segment is
                    // absent.
                    val key = params.getOrNull(2) ?: return newFixedLengthResponse(NOT_FOUND, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().deleteByKey(key)
                        }.await()
                    }
                    // Posted after the waypoint delete completes, with the key taken from the
                    // path.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.DELETE_WAY_POINT).setString(key))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }

                "get" -> {
                    // Same lookup-then-serialize order as the track get branch, using wayPointDao.
                    val key = params.getOrNull(2) ?: return newFixedLengthResponse(NOT_FOUND, null, null)
                    var entity = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().findByKey(key)
                        }.await()
                    }
                    val result = GsonUtils.toJson(ApiResponse(0, "", entity))
                    // The event type here is the same one the track get branch posts, with the
                    // waypoint key as its string.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.SYNC_GET_TRACK_DATA_REMOTE).setString(key))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        result
                    )
                }

                "add" -> {
                    // The body is parsed as a WayPointEntity, and a missing or empty body gives a
                    // 400.
                    val trackData = GsonUtils.fromJson<WayPointEntity>(
                        postData,
                        WayPointEntity::class.java
                    ) ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().insert(trackData)
                        }.await()
                    }
                    // Carries the parsed entity's id after the insert has completed.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(trackData.id))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }

                "update" -> {
                    // Same parsing and 400 rule as the waypoint add branch.
                    val trackData = GsonUtils.fromJson<WayPointEntity>(
                        postData,
                        WayPointEntity::class.java
                    ) ?: return newFixedLengthResponse(Response.Status.BAD_REQUEST, null, null)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.database.wayPointDao().update(trackData)
                        }.await()
                    }
                    // Add and update both post this event type for waypoints.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(trackData.id))
                    return newFixedLengthResponse(
                        OK,
                        "application/json",
                        GsonUtils.toJson(ApiResponse<Any>(0, ""))
                    )
                }
            }
        }
        // Reached when the type or the action matches no branch; for example, "/track/rename/5"
        // gets an empty 404 here, after its body has already been parsed.
        return newFixedLengthResponse(NOT_FOUND, null, null)
    }

    companion object
}
