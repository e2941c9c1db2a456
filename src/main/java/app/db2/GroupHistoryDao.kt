/*
 * Room access to the group history table; every method suspends, so callers run it from
 * coroutines. Insert replaces a row that clashes on a key, updates and single deletes target one
 * id, and clear empties the table.
 */
package app.db2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mideto.group.bean.JoinType
import com.mideto.map.sdk.db.entity.GroupHistoryEntity

/** The groups ridden with (table group_history), written by GroupSearchManager; a room joined again is replaced. */
@Dao
interface GroupHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: GroupHistoryEntity)

    @Query("UPDATE group_history SET name = :name WHERE id = :id")
    suspend fun updateName(id: Long, name: String)

    /**
     * The join type and the password change together in one statement, so a room's access rule
     * never holds one without the other.
     */
    @Query("UPDATE group_history SET joinType = :joinType, password = :password WHERE id = :id")
    suspend fun updatePassword(id: Long, joinType: JoinType, password: String)

    @Query("DELETE FROM group_history")
    suspend fun clear()

    @Query("SELECT * FROM group_history ORDER BY time DESC")
    suspend fun getAll(): List<GroupHistoryEntity>

    @Query("SELECT COUNT(*) FROM group_history")
    suspend fun count(): Int

    @Query("DELETE FROM group_history WHERE id = :id")
    suspend fun deleteById(id: Long)
}
