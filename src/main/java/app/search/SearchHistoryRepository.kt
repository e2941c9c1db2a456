/*
 * Reads and clears stored search history, where each row holds a SearchResultItem serialized as
 * JSON. Both calls block the calling thread through runBlocking until the DAO finishes.
 */
package app.search

import com.blankj.utilcode.util.GsonUtils
import com.mideto.map.sdk.entity.SearchResultItem
import app.db.MapDatabaseManager
import kotlinx.coroutines.runBlocking

object SearchHistoryRepository {
    fun getSearchHistory(): List<SearchResultItem> {
        return runBlocking {
            MapDatabaseManager.database.searchHistoryDao().getAll()
                .map { GsonUtils.fromJson(it.data, SearchResultItem::class.java) }
                .toMutableList()
        }
    }

    fun clearSearchHistory() {
        runBlocking {
            MapDatabaseManager.database.searchHistoryDao().clear()
        }
    }
}
