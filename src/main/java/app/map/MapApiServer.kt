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

class MapApiServer(private val context: Context, port: Int) : nd.a_2(port) {

    override fun t(session: nd.a_2.k_2): nd.a_2.m_2 {
        val uri = session.uri
        L.d("HttpServer", "map uri is: $uri, Method: ${session.method}")
        // Path layout: /<track|waypoint>/<action>[/<id>]
        val urlList = uri.trim('/').split("/")
        if (urlList.size < 2)
            return nd.a_2.r(nd.a_2.m_2.c_2.NOT_FOUND, null, null)

        val operationType = urlList[0]
        val methodName = urlList[1]
        val params = LinkedHashMap<String, String>()
        session.b(params)
        val body = params.get("postData")
        if (operationType == "track") {
            when (methodName) {
                "list" -> {
                    val tracks: List<TrackEntity> = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().trackDao().getAll();
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", tracks))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "get" -> {
                    val key = urlList[2]
                    val track = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().trackDao().findByKey(key)
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", track))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "del" -> {
                    val key = urlList[2]
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().trackDao().deleteById(key)
                        }.await()
                    }
                    EventBus.getDefault().post(MessageEvent(EventType.DELETE_TRACK).setString(key))
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "add" -> {
                    val track = GsonUtils.fromJson(body, TrackEntity::class.java)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().trackDao().insert(track)
                        }.await()
                    }
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(
                            track.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "update" -> {
                    val track = GsonUtils.fromJson(body, TrackEntity::class.java)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().trackDao().update(track)
                        }.await()
                    }
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_TRACK_DETAIL).setString(
                            track.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
            }
        } else if (operationType == "waypoint") {
            when (methodName) {
                "list" -> {
                    val waypoints: List<WayPointEntity?> = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().wayPointDao().getAll();
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", waypoints))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "get" -> {
                    val key = urlList[2]
                    val waypoint = runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().wayPointDao().findByKey(key)
                        }.await()
                    }
                    val response = GsonUtils.toJson(ApiResponse(0, "", waypoint))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "del" -> {
                    val key = urlList[2]
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().wayPointDao().deleteById(key)
                        }.await()
                    }
                    EventBus.getDefault().post(MessageEvent(EventType.DELETE_WAY_POINT).setString(key))
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "add" -> {
                    val waypoint =
                        GsonUtils.fromJson(body, WayPointEntity::class.java)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().wayPointDao().insert(waypoint)
                        }.await()
                    }
                    EventBus.getDefault()
                        .post(
                            MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(
                                waypoint.id
                            )
                        )
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
                "update" -> {
                    val waypoint =
                        GsonUtils.fromJson(body, WayPointEntity::class.java)
                    runBlocking {
                        CoroutineScope(Dispatchers.IO).async {
                            MapDatabaseManager.instance().wayPointDao().update(waypoint)
                        }.await()
                    }
                    EventBus.getDefault().post(
                        MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(
                            waypoint.id
                        )
                    )
                    val response = GsonUtils.toJson(ApiResponse(0, ""))
                    return nd.a_2.r(nd.a_2.m_2.c_2.OK, MIME_JSON, response)
                }
            }
        }
        return nd.a_2.p(nd.a_2.m_2.c_2.NOT_FOUND, null, null)
    }

    companion object {
        private const val MIME_JSON = "application/json"
    }
}
