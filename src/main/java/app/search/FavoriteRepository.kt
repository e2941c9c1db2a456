/*
 * Stores favorite search results as JSON rows keyed by item id, each with a timestamp in
 * milliseconds. Each public method wraps its DAO call in runBlocking, so the caller's thread waits
 * until the call finishes. Items are serialized with GsonUtils when written and parsed back when
 * read. Home and company shortcuts use the fixed ids "1" and "2" with the two largest Long values
 * as timestamps, the same pair that pinFavorite assigns to those ids.
 */
package app.search

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.db.entity.SearchFavoriteEntity
import com.mideto.map.sdk.entity.SearchResultItem
import app.db.MapDatabaseManager
import java.util.Date
import kotlinx.coroutines.runBlocking

object FavoriteRepository {
    /**
     * Parses each row's JSON back into a SearchResultItem, keeping the order in which the DAO
     * returns the rows.
     */
    fun getFavorites(): List<SearchResultItem> {
        return runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().getAll()
                .map { GsonUtils.fromJson(it.data, SearchResultItem::class.java) }
                .toMutableList()
        }
    }

    /**
     * Returns true when the DAO returns at least one row for the id, and false when the result is
     * empty.
     */
    fun isFavorite(id: String): Boolean {
        return runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().getById(id)
                .isNotEmpty()
        }
    }

    fun saveFavorite(item: SearchResultItem) {
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().delete(
                SearchFavoriteEntity(
                    item.id!!,
                    Date().time,
                    GsonUtils.toJson(item)
                )
            )
        }
    }

    /**
     * The item must have a non-null id or !! throws a NullPointerException. The row is stamped
     * with the current time from Date().time.
     */
    fun addFavorite(item: SearchResultItem) {
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().insert(
                SearchFavoriteEntity(
                    item.id!!,
                    Date().time,
                    GsonUtils.toJson(item)
                )
            )
        }
    }

    /**
     * Rewrites the row for the item's id with a timestamp above any Date().time value. Any id
     * other than "1" gets the same value as the company shortcut.
     */
    fun pinFavorite(item: SearchResultItem) {
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().update(
                SearchFavoriteEntity(
                    item.id!!,
                    // Home ("1") gets the highest timestamp, every other entry the next one
                    when (item.id!!) {
                        "1" -> {
                            Long.MAX_VALUE
                        }

                        else -> {
                            Long.MAX_VALUE - 1
                        }
                    },
                    GsonUtils.toJson(item)
                )
            )
        }
    }

    /**
     * Builds a placeholder item with the fixed id "1" and the localized home label, with its other
     * fields null and its flag set to false.
     */
    fun addHomeShortcut(context: Context) {
        saveHomeEntry(
            SearchResultItem(
                "1",
                null,
                context.getString(R.string.sdk_collection_home),
                null,
                null,
                null,
                false
            )
        )
    }

    /**
     * Works like addHomeShortcut, but uses the fixed id "2" and the localized company label.
     */
    fun addCompanyShortcut(context: Context) {
        saveCompanyEntry(
            SearchResultItem(
                "2",
                null,
                context.getString(R.string.sdk_collection_company),
                null,
                null,
                null,
                false
            )
        )
    }

    /**
     * Inserts the row with Long.MAX_VALUE, the same timestamp pinFavorite gives to id "1".
     */
    private fun saveHomeEntry(value: SearchResultItem) {
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().insert(
                SearchFavoriteEntity(
                    value.id!!,
                    Long.MAX_VALUE,
                    GsonUtils.toJson(
                        value
                    )
                )
            )
        }
    }

    /**
     * Inserts the row with Long.MAX_VALUE - 1, one below the home entry.
     */
    private fun saveCompanyEntry(value: SearchResultItem) {
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().insert(
                SearchFavoriteEntity(
                    value.id!!,
                    Long.MAX_VALUE - 1,
                    GsonUtils.toJson(
                        value
                    )
                )
            )
        }
    }
}
