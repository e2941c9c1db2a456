/*
 * Keeps favorite, history, home and company POIs in memory and mirrors each to MapPreferences as
 * Gson JSON under fixed keys. Each value is loaded lazily on first use. Lists drop entries whose
 * name or address is the literal string "null" and are cut to a size cap. After loading, lists are
 * changed only while holding that list's own monitor. List changes are applied in memory first,
 * then a coroutine on the IO dispatcher writes the whole list under the same lock and records the
 * outcome in a dirty flag, while home and company are written synchronously on the caller's
 * thread.
 */
package net.fennora.carman.google.map.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.fennora.carman.common.base.AppContext
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.utils.L
import app.location.MapPreferences
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs

/**
 * 收藏 / 历史 / 家 / 公司 四类 POI 持久化控制器。
 *
 * 存储介质为 [MapPreferences]。
 *
 * 线程安全：涉及 list 的 add/remove/clear 包在 `synchronized(list)` 内。
 *
 */
object StoragePoiController {
    private val gson = Gson()
    /**
     * Background scope for list writes; with a SupervisorJob, one failed child does not cancel the
     * scope, so later saves can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Set to true when the latest background write of that list failed, and back to false after a
     * successful write or a fresh load.
     */
    private val historyDirty = AtomicBoolean(false)
    private val favoriteDirty = AtomicBoolean(false)
    /**
     * Kotlin lazy is synchronized by default, so the list is read from preferences once, on
     * whichever thread first calls a public method that touches it.
     */
    private val historyLazy = lazy { loadHistory() }
    private val favoriteLazy = lazy { loadFavorites() }
    /**
     * Home and company sit in AtomicReferences so getters and setters can read and replace them
     * without taking a lock.
     */
    private val homePoiRef = lazy { AtomicReference(loadSinglePoi(KEY_HOME)) }
    private val companyPoiRef = lazy { AtomicReference(loadSinglePoi(KEY_COMPANY)) }

    private fun loadHistory(): MutableList<StoragePoiInfo> {
        return loadPoiList(KEY_HISTORY)
            .also { historyDirty.set(false) }
    }

    private fun loadFavorites(): MutableList<StoragePoiInfo> {
        return loadPoiList(KEY_FAVORITE)
            .also { favoriteDirty.set(false) }
    }

    /**
     * Lazy always hands back the same instance, which is why every public method can synchronize
     * on the returned list and still share one lock.
     */
    private fun getHistoryList(): MutableList<StoragePoiInfo> = historyLazy.value
    private fun getFavoriteList(): MutableList<StoragePoiInfo> = favoriteLazy.value
    private fun getHomeRef(): AtomicReference<StoragePoiInfo?> = homePoiRef.value
    private fun getCompanyRef(): AtomicReference<StoragePoiInfo?> = companyPoiRef.value

    /**
     * Saves the full list in [MapPreferences] using [gson].
     *
     * @return true if persist succeeded, false otherwise.
     */
    private fun savePoiList(key: String, list: List<StoragePoiInfo>): Boolean {
        // The JSON of the whole list replaces the previous value under the key; any exception from
        // Gson or the preferences call becomes a false return instead of propagating.
        return try {
            val json = gson.toJson(list)
            MapPreferences.putValue(AppContext.getApplication(), key, json)
            L.d("StoragePoiController", "saveList: saved ${list.size} items to key '$key'")
            true
        } catch (e: Exception) {
            L.e("StoragePoiController", "saveList: failed to save to key '$key', error: $e")
            false
        }
    }

    private fun loadPoiList(key: String): MutableList<StoragePoiInfo> {
        return try {
            // A missing key falls back to "[]", which parses to an empty list.
            val json = MapPreferences.getString(AppContext.getApplication(), key, "[]")
            // The TypeToken subclass carries the generic element type, so Gson builds
            // StoragePoiInfo elements rather than maps.
            val list: MutableList<StoragePoiInfo> = gson.fromJson(json, LoadListType().type)
            L.d("StoragePoiController", "loadList: loaded ${list.size} items from key '$key'")
            list.forEachIndexed { index, poi ->
                L.d("StoragePoiController", "  [$index] name=${poi.name}, address=${poi.address}, type=${poi.type}")
            }

            // Only entries whose name and address both differ from the literal text "null" survive
            // into the working list.
            val cleanedList = mutableListOf<StoragePoiInfo>()
            list.forEach { poi ->
                if (poi.name != "null" && poi.address != "null") cleanedList.add(poi)
            }

            // If entries were dropped, the cleaned list is written back in the background. For
            // example, 25 stored history entries with 2 invalid ones cause 23 to be rewritten,
            // while 20 are returned below.
            if (cleanedList.size != list.size) {
                val removedCount = list.size - cleanedList.size
                L.d("StoragePoiController", "loadList: found $removedCount invalid items in '$key', cleaning...")
                scope.launch { savePoiList(key, cleanedList) }
            }

            // The history cap tests the cleaned size, while the favorite cap tests the size before
            // cleaning. Either way, take keeps the head of the list, which holds the newest
            // entries.
            val finalList = when {
                cleanedList.size > MAX_HISTORY_SIZE && key == KEY_HISTORY ->
                    cleanedList.take(MAX_HISTORY_SIZE)
                list.size > MAX_FAVORITE_SIZE && key == KEY_FAVORITE ->
                    cleanedList.take(MAX_FAVORITE_SIZE)
                else -> cleanedList
            }

            // take may return a read-only List, so a fresh mutable copy is returned because
            // callers add and remove in place.
            return finalList.toMutableList()
        } catch (e: Exception) {
            L.e("StoragePoiController", "loadList: failed to load from key '$key', error: $e")
            mutableListOf()
        }
    }

    /**
     * @return true if persist succeeded, false otherwise.
     */
    private fun saveSinglePoi(key: String, poi: StoragePoiInfo?): Boolean {
        return try {
            // Clearing stores an empty string, which loadSinglePoi reads back as null, so null
            // survives a round trip.
            val json = if (poi == null) "" else gson.toJson(poi) ?: ""
            MapPreferences.putValue(AppContext.getApplication(), key, json)
            L.d("StoragePoiController", "saveSinglePoi: saved to '$key'")
            true
        } catch (e: Exception) {
            L.e("StoragePoiController", "saveSinglePoi: failed to save to '$key'$e")
            false
        }
    }


    private fun loadSinglePoi(key: String): StoragePoiInfo? {
        return try {
            val json = MapPreferences.getString(AppContext.getApplication(), key, "")
            if (json.isEmpty()) return null
            val poi = gson.fromJson(json, StoragePoiInfo::class.java)
            // The loaded POI is kept only if its name is not blank and its address is not the text
            // "null" in any letter case; otherwise the result is null, as if nothing were set.
            poi?.takeUnless { it?.name.isNullOrBlank() || it?.address.equals("null", ignoreCase = true) }
        } catch (e: Exception) {
            L.e("StoragePoiController", "loadSinglePoi: failed to load from '$key'$e")
            null
        }
    }

    /**
     * 读取收藏列表（返回快照副本，调用方可安全迭代）。
     */
    fun getFavorites(): List<StoragePoiInfo> = synchronized(getFavoriteList()) {
        L.d("StoragePoiController", "getFavorites: returning ${getFavoriteList().size} items")
        ArrayList(getFavoriteList())
    }

    /**
     * 添加收藏（头部插入）。与已有收藏 [isSamePoi] 相同则跳过；
     * 最多保留 [MAX_FAVORITE_SIZE] 条，异步写盘。
     * 写盘失败仅打日志，不向上传播。
     */
    fun addFavorite(poi: StoragePoiInfo?) {
        val msg = when {
            poi == null -> "addFavorite: poi is null, skipped"
            poi.name.isNullOrBlank() -> "addFavorite: poi name is blank, skipped"
            else -> {
                // The duplicate check, insert and trim share one lock, so two concurrent adds of
                // the same POI cannot both insert.
                synchronized(getFavoriteList()) {
                    if (getFavoriteList().any { isSamePoi(it, poi) }) {
                        L.d(TAG, "addFavorite: '${poi.name}' already exists, skipped")
                    } else {
                        // New entries go to index 0, so the trim clears the tail and drops the
                        // oldest favorites beyond 2000.
                        getFavoriteList().add(0, poi)
                        if (getFavoriteList().size > MAX_FAVORITE_SIZE) {
                            getFavoriteList().subList(MAX_FAVORITE_SIZE, getFavoriteList().size).clear()
                        }
                        // The coroutine takes the lock again when it runs, so it saves the list as
                        // it stands then, which may already include later changes.
                        scope.launch {
                            val ok = synchronized(getFavoriteList()) { savePoiList(KEY_FAVORITE, getFavoriteList()) }
                            if (ok) {
                                favoriteDirty.set(false)
                            } else {
                                favoriteDirty.set(true)
                                L.e(
                                    TAG,
                                    "addFavorite: failed to save favorite list to storage"
                                )
                            }
                        }
                        L.d(TAG, "addFavorite: added '${poi.name}', favorites size: ${getFavoriteList().size}")
                    }
                }
                // Returning here skips the final log, which only reports the null and blank-name
                // skip messages.
                return
            }
        }
        L.d(TAG, msg)
    }


    /**
     * 删除单条收藏（按 isSamePoi 比较）。未命中时仅打日志。
     */
    fun deleteFavorite(poi: StoragePoiInfo?) {
        when {
            poi == null -> L.d(TAG, "deleteFavorite: poi is null, skipped")
            else -> synchronized(getFavoriteList()) {
                val index = getFavoriteList().indexOfFirst { isSamePoi(it, poi) }
                if (index >= 0 && index < getFavoriteList().size) {
                    val deletedItem = getFavoriteList()[index]
                    getFavoriteList().removeAt(index)
                    // Persists the list after removal with the same background write and
                    // dirty-flag handling as addFavorite.
                    scope.launch {
                        val ok = synchronized(getFavoriteList()) { savePoiList(KEY_FAVORITE, getFavoriteList()) }
                        if (ok) {
                            favoriteDirty.set(false)
                        } else {
                            favoriteDirty.set(true)
                            L.e(TAG, "deleteFavorite: failed to save favorite list to storage")
                        }
                    }
                    L.d(TAG, "deleteFavorite: removed '${deletedItem.name}' at index $index, favorites size: ${getFavoriteList().size}")
                } else {
                    L.d(TAG, "deleteFavorite: poi not found in favorites, name: ${poi.name}")
                }
            }
        }
    }

    /**
     * 设置"家"位置。允许传 null 表示取消设置。
     */
    fun setHomePoi(poi: StoragePoiInfo?): Boolean {
        // Memory is updated before the write and is kept even if persisting fails; the return
        // value reflects only the write.
        getHomeRef().set(poi)
        val ok = saveSinglePoi(KEY_HOME, poi)
        if (!ok) L.e(TAG, "setHomePoi: failed to persist")
        return ok
    }

    /** 当前"家"地址。 */
    fun getHomePoi(): StoragePoiInfo? = getHomeRef().get()

    /** 当前"公司"地址。 */
    fun getCompanyPoi(): StoragePoiInfo? = getCompanyRef().get()

    /** 设置"公司"地址。 */
    fun setCompanyPoi(poi: StoragePoiInfo?): Boolean {
        getCompanyRef().set(poi)
        val ok = saveSinglePoi(KEY_COMPANY, poi)
        if (!ok) L.e(TAG, "setCompanyPoi: failed to persist")
        return ok
    }

    /** 清空"家"设置。 */
    fun clearHomePoi() {
        setHomePoi(null)
    }

    /** 清空"公司"设置。 */
    fun clearCompanyPoi() {
        setCompanyPoi(null)
    }

    /**
     * 是否已收藏（按 [isSamePoi] 比较）。
     */
    fun isFavorite(poi: StoragePoiInfo?): Boolean {
        val retVal: Boolean
        if (poi == null) {
            L.d(TAG, "isFavorite: poi is null, returning false")
            return false
        }
        // The lookup uses the coordinate-or-id rule of isSamePoi, the same rule addFavorite uses
        // to skip duplicates.
        synchronized(getFavoriteList()) {
            retVal = getFavoriteList().any { isSamePoi(it, poi) }
            L.d(TAG, "isFavorite: ${poi.name} -> $retVal" + "  latitude :${poi.latitude}" + "    longitude:${poi.longitude}")
        }
        return retVal
    }

    /**
     * 此 POI 是否是"分类"类型（由 [StoragePoiInfo.isPoiCategory] 判定）。
     */
    fun isCategoryPoi(poi: StoragePoiInfo?): Boolean {
        // A null POI yields false.
        return poi?.isPoiCategory(AppContext.getApplication()) == true
    }

    /**
     * 添加历史。
     *
     * 业务规则：
     *  - 家 / 公司类型 POI 不写历史；
     *  - 与家 / 公司同名同地址时跳过；
     *  - 已有的重复项先移除，新项头部插入；最多 [MAX_HISTORY_SIZE] 条。
     */
    fun addHistory(poi: StoragePoiInfo?) {
        L.d(TAG, "addHistory：$poi")
        when {
            poi == null -> L.d(TAG, "addHistory: poi is null, skipped")
            poi.name.isNullOrBlank() -> L.d(TAG, "addHistory: poi name is blank, skipped")
            poi.type.isHomeOrWork() -> L.d(TAG, "addHistory: poi type is Home or Work：$poi")
            else -> {
                // Home and company are matched by exact name and address here, not by coordinates
                // or id.
                val home = getHomeRef().get()
                val company = getCompanyRef().get()
                when {
                    // 与家匹配
                    home != null && home.name == poi.name && home.address == poi.address ->
                        L.d(TAG, "addHistory: poi name+address matches home/company, skipped: $poi")
                    // 与公司匹配
                    company != null && company.name == poi.name && company.address == poi.address ->
                        L.d(TAG, "addHistory: poi name+address matches home/company, skipped: $poi")
                    else -> synchronized(getHistoryList()) {
                        val beforeSize = getHistoryList().size
                        // 先移除重复项，再插到头部
                        getHistoryList().removeAll { matchesExisting(poi, it) }

                        getHistoryList().add(0, poi)
                        // For example, a full history of 20 plus a new POI gives 21 entries, and
                        // the subList clear drops the last one.
                        if (getHistoryList().size > MAX_HISTORY_SIZE) {
                            getHistoryList().subList(MAX_HISTORY_SIZE, getHistoryList().size).clear()
                        }
                        scope.launch {
                            val ok = synchronized(getHistoryList()) { savePoiList(KEY_HISTORY, getHistoryList()) }
                            if (ok) {
                                historyDirty.set(false)
                            } else {
                                historyDirty.set(true)
                                L.e(TAG, "addHistory: failed to save history list to storage")
                            }
                        }
                        // The removed count counts both the old duplicate and any trimmed entry.
                        // For example, 20 before, one duplicate removed, then the add gives a size
                        // of 20 and a count of 20 - 19 = 1.
                        L.d(TAG, "addHistory: added '${poi.name}', history size: ${getHistoryList().size} (removed ${beforeSize - (getHistoryList().size - 1)})")
                    }
                }
            }
        }
    }

    /**
     * 清空历史。
     */
    fun clearHistory() {
        // Empties memory at once; the background write then stores "[]".
        synchronized(getHistoryList()) {
            val size = getHistoryList().size
            getHistoryList().clear()
            scope.launch {
                val ok = synchronized(getHistoryList()) { savePoiList(KEY_HISTORY, getHistoryList()) }
                if (ok) {
                    historyDirty.set(false)
                } else {
                    historyDirty.set(true)
                    L.e(TAG, "clearAllHistory: failed to save history list to storage")
                }
            }
            L.d(TAG, "clearAllHistory: cleared $size history items")
        }
    }

    /** 读取历史列表（返回快照副本）。*/
    fun getHistory(): List<StoragePoiInfo> = synchronized(getHistoryList()) {
        L.d(TAG, "getHistory: returning ${getHistoryList().size} items")
        ArrayList(getHistoryList())

    }

    private class LoadListType : TypeToken<List<StoragePoiInfo>>()

    /** 双方都有坐标时按坐标比较；否则 id 都不为空时按 id 比较。 */
    private fun isSamePoi(a: StoragePoiInfo, b: StoragePoiInfo): Boolean {
        /**
         * A POI at exactly (0.0, 0.0) counts as having no coordinates. If either side lacks
         * coordinates, only two non-blank, equal ids make a match.
         */
        if (a.latitude == 0.0 && a.longitude == 0.0 || b.latitude == 0.0 && b.longitude == 0.0) {
            return if (a.id.isNullOrBlank().not() && b.id.isNullOrBlank().not()) {
                a.id == b.id
            } else {
                false
            }
        } else {
            val latitude = abs(a.latitude - b.latitude)
            val longitude = abs(a.longitude - b.longitude)
            // Both axes must differ by less than this value. For example, (31.0, 121.0) and
            // (31.000005, 121.000005) differ by 0.000005 on each axis, so they match.
            val referenceValue = 0.000009
            return latitude < referenceValue && longitude < referenceValue
        }
    }

    /**
     * 历史入库前的"重复"判定，见 [isSameIdentity]。
     */
    private fun matchesExisting(poi: StoragePoiInfo, other: StoragePoiInfo): Boolean {
        // The arguments are passed in swapped order, which does not change the result because the
        // comparison is symmetric.
        return isSameIdentity(other, poi)
    }

    /** id 优先；id 为空时退化到 name+address 比较。 */
    private fun isSameIdentity(a: StoragePoiInfo, b: StoragePoiInfo): Boolean {
        // With two non-blank ids, only the ids count, so equal ids with different names still
        // match. If either id is blank, name and address must both be equal.
        return if (a.id.isNullOrBlank().not() && b.id.isNullOrBlank().not()) {
            a.id == b.id
        } else {
            a.name == b.name && a.address == b.address
        }
    }

    private const val TAG = "StoragePoiController"
    private const val KEY_HISTORY = "poi_history"
    private const val KEY_FAVORITE = "poi_favorite"
    private const val KEY_HOME = "poi_home"
    private const val KEY_COMPANY = "poi_company"
    /**
     * Caps are applied both when loading and after each insert.
     */
    private const val MAX_HISTORY_SIZE = 20
    private const val MAX_FAVORITE_SIZE = 2000
}
