/*
 * A Room row for the search_favorite table, keyed by a string id, with time and data columns.
 */
package com.mideto.map.sdk.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_favorite")
data class SearchFavoriteEntity(
    @PrimaryKey var id: String = "",
    var time: Long = 0,
    var data : String = "",
)
