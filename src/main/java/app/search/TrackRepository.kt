/*
 * Persists and queries track records through the track DAO, wrapping every call in runBlocking so
 * callers get results synchronously. Each method fetches trackDao from MapDatabaseManager and
 * performs one insert, query, update or delete. saveRoute first builds a GeoJSON line feature from
 * the recorded points, LocationStats totals and the logged-in user's details. The read methods
 * filter rows by their stored flags.
 */
package app.search

import app.binding.ids.MapManager
import app.db.MapDatabaseManager
import app.group.LocationStats
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.setTrackColor
import com.mideto.map.sdk.db.entity.setTrackName
import com.mideto.map.sdk.enums.LayerColorType
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import kotlinx.coroutines.runBlocking
import java.util.Date

object TrackRepository {
    fun saveRoute(id:String,name:String,maxSpeed:Double,maxAltitude:Long, trackingRoute:MutableList<Point>) {
        runBlocking {
            val time = Date().time
            val properties = JsonObject()
            properties.addProperty("id", id)
            // Distance and duration are read from LocationStats at save time, not computed from
            // trackingRoute.
            properties.addProperty("distance", LocationStats.getDistance())
            properties.addProperty("duration", LocationStats.getDuration())
            properties.addProperty("time", time)
            // The id is written both as a property and as the feature id.
            val feature = Feature.fromGeometry(LineString.fromLngLats(trackingRoute), properties, id)
            feature.setTrackName(name)
            feature.setTrackColor(LayerColorType.BLUE)
            val trackDao = MapDatabaseManager.database.trackDao()
            // Owner falls back to an empty string when no user is logged in, and the same
            // timestamp fills both the start time and the final update time.
            val trackEntity = TrackEntity(id,name,MapManager.loginUserInfo?.id ?: "",MapManager.loginUserInfo?.nickName,MapManager.loginUserInfo?.avatar,time,maxAltitude,maxSpeed,feature.toJson(),true,true,false,time)
            trackDao.insert(trackEntity)
        }
    }

    fun saveTrack(
        id:String,
        name:String,
        owner:String,
        nickName:String?,
        avatar:String?,
        startTime: Long,
        maxSpeed:Double,
        maxAltitude:Long,
        feature:String,
        hidden:Boolean) {
        runBlocking {
            val trackDao = MapDatabaseManager.database.trackDao()
            // The two flags after the geojson keep their constructor defaults
            val trackEntity = TrackEntity(id,name,owner,nickName,avatar,startTime,maxAltitude,maxSpeed,feature,visible = hidden,updateTime = startTime)
            trackDao.insert(trackEntity)
        }
    }

    fun getTracks():List<TrackEntity> {
        return runBlocking {
            // Rows whose geojson is null or empty are dropped, so callers only receive tracks that
            // have geometry.
            MapDatabaseManager.database.trackDao().findByHidden(true).filter { !it.geojson.isNullOrEmpty() }.toList()
        }
    }

    fun findTrack(id: String) : TrackEntity? {
        return runBlocking {
            MapDatabaseManager.database.trackDao().findByKey(id)
        }
    }

    fun queryTracks(selected: Boolean, pinned: Boolean): MutableList<TrackEntity> {
        return runBlocking {
            val trackDao = MapDatabaseManager.database.trackDao()
            // For example, selected=true and pinned=false uses findBySelected, while both false
            // returns an empty list without querying.
            if (selected && pinned) {
                trackDao.findByFlags(selected, pinned)
            } else if (selected) {
                trackDao.findBySelected(selected)
            } else if (pinned) {
                trackDao.findByPinned(pinned)
            } else {
                mutableListOf()
            }
        }
    }

    fun insertTrack(trackEntity:TrackEntity)  {
        runBlocking {
            val trackDao = MapDatabaseManager.database.trackDao()
            trackDao.insert(trackEntity)
        }
    }

    fun deleteTrack(trackEntity: TrackEntity) {
        runBlocking {
            MapDatabaseManager.database.trackDao().delete(trackEntity)
        }
    }

    fun updateTrack(trackEntity: TrackEntity) {
        runBlocking {
            // The timestamp is set on the caller's own entity before the update, so the stored row
            // and the caller's object both carry it.
            trackEntity.updateTime = Date().time
            val trackDao = MapDatabaseManager.database.trackDao()
            trackDao.update(trackEntity)
        }
    }
}
