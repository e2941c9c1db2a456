/*
 * A Room row for the group_history table, keyed by group id, holding a name, join type, password
 * and time.
 */
package com.mideto.map.sdk.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.mideto.group.bean.JoinType

@Entity(tableName = "group_history")
data class GroupHistoryEntity(
    @PrimaryKey var id: Long = 0,
    var name: String = "",
    var joinType: JoinType = JoinType.ALLIN,
    var password: String = "",
    var time: Long = 0,
)
