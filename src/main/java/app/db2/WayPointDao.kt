package app.db2

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mideto.map.sdk.db.entity.WayPointEntity

/**
 * The stored waypoints (table way_point). The flags that callers filter by are the entity's columns:
 * hidden is visible (shown on the map), selected is isLog (recorded on a ride), pinned is isPlan.
 */
@Dao
interface WayPointDao {
    @Query("SELECT * FROM way_point ORDER BY time DESC")
    suspend fun getAll(): List<WayPointEntity>

    @Query("SELECT * FROM way_point WHERE id = :id")
    suspend fun findByKey(id: String): WayPointEntity?

    @Query("SELECT * FROM way_point WHERE visible = :visible ORDER BY time DESC")
    suspend fun findByHidden(visible: Boolean): List<WayPointEntity>

    @Query("SELECT * FROM way_point WHERE isLog = :isLog ORDER BY time DESC")
    suspend fun findBySelected(isLog: Boolean): MutableList<WayPointEntity>

    @Query("SELECT * FROM way_point WHERE isPlan = :isPlan ORDER BY time DESC")
    suspend fun findByPinned(isPlan: Boolean): MutableList<WayPointEntity>

    @Query("SELECT * FROM way_point WHERE isLog = :isLog OR isPlan = :isPlan ORDER BY time DESC")
    suspend fun findByFlags(isLog: Boolean, isPlan: Boolean): MutableList<WayPointEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(wayPoint: WayPointEntity)

    @Update
    suspend fun update(wayPoint: WayPointEntity)

    @Delete
    suspend fun delete(wayPoint: WayPointEntity)

    @Query("DELETE FROM way_point WHERE id = :id")
    suspend fun deleteByKey(id: String)
}
