/*
 * Tests FavoriteRepository and SearchHistoryRepository on the Room database from
 * MapDatabaseManager. Before each test, the favourites table is emptied row by row and the history
 * is cleared, so each test starts from empty tables. The favourite test checks ordering and
 * removal. The history test inserts rows with fixed timestamps and reads them back through the
 * repository.
 */
package app.search

import app.db.MapDatabaseManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.mapbox.geojson.Point
import com.mideto.map.sdk.db.entity.SearchHistoryEntity
import com.mideto.map.sdk.entity.SearchResultItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Favourites (home and company shortcuts first) and the search history, kept in the map's Room database. */
@RunWith(RobolectricTestRunner::class)
class SearchRecordsTest {
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every place shares one point, and only id and name vary.
     */
    private fun place(id: String, name: String) =
        SearchResultItem(id, Point.fromLngLat(11.57, 48.14), name, null)

    @Before
    fun init() {
        // Initialises the utility library with the application before the database is touched.
        Utils.init(app)
        // runBlocking waits until every favourite row is deleted before the test starts.
        runBlocking {
            MapDatabaseManager.database.searchFavoriteDao().getAll().forEach { MapDatabaseManager.database.searchFavoriteDao().delete(it) }
        }
        SearchHistoryRepository.clearSearchHistory()
    }

    @Test
    fun favouritesKeepHomeAndCompanyOnTop() {
        // The expected order puts the shortcuts, ids "1" and "2", first, although they are added
        // after the cafe. The other favourites follow newest first, so fuel comes before cafe.
        FavoriteRepository.addFavorite(place("cafe", "Cafe Luitpold"))
        FavoriteRepository.addCompanyShortcut(app)
        // The pause gives the fuel entry a later time than the cafe, which the newest-first order
        // depends on.
        Thread.sleep(5)
        FavoriteRepository.addFavorite(place("fuel", "Aral"))
        FavoriteRepository.addHomeShortcut(app)
        assertEquals(listOf("1", "2", "fuel", "cafe"), FavoriteRepository.getFavorites().map { it.id })
        assertTrue(FavoriteRepository.isFavorite("cafe"))
        // taking a place out of the favourites
        FavoriteRepository.saveFavorite(place("cafe", "Cafe Luitpold"))
        assertFalse(FavoriteRepository.isFavorite("cafe"))
    }

    @Test
    fun historyIsNewestFirstAndCanBeCleared() {
        runBlocking {
            // Aral is inserted at times 1 and 3 under the same id, and Bäckerei at 2. With Aral
            // newest at 3, the result lists Aral first and shows each name once.
            listOf(place("a", "Aral") to 1L, place("b", "Bäckerei") to 2L, place("a", "Aral") to 3L).forEach { (item, time) ->
                MapDatabaseManager.database.searchHistoryDao().insert(SearchHistoryEntity(item.id!!, time, GsonUtils.toJson(item)))
            }
        }
        // a place searched again moves up
        assertEquals(listOf("Aral", "Bäckerei"), SearchHistoryRepository.getSearchHistory().map { it.name })
        // Clearing removes every row, leaving an empty list.
        SearchHistoryRepository.clearSearchHistory()
        assertTrue(SearchHistoryRepository.getSearchHistory().isEmpty())
    }
}
