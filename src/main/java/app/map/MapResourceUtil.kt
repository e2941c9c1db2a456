package app.map

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File

/**
 * 地图资源工具
 */
object MapResourceUtil {

    /** 当前数据资源根目录 */
    var rootDir = "/sdcard/SampleMap/"
        private set

    /** 历史行程自定义存储路径（空则使用默认 history/ 目录） */
    var customDir: String? = null
        private set

    /** getXxxDir() 的结果缓存 */
    private val dirCache = hashMapOf<String, String>()

    var ready: Boolean = false
        private set

    // ---- 目录获取 ----

    /**
     * 获取基础地图文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getBasicDir(context: Context? = null): String = resolveDir(context, "basic")

    /**
     * 获取等高线文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getContoursDir(context: Context? = null): String = resolveDir(context, "contours")

    /**
     * 获取 GeoJSON 文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getGeojsonDir(context: Context? = null): String = resolveDir(context, "geojson")

    /**
     * 获取OSM文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getOsmDir(context: Context? = null): String = resolveDir(context, "osm")

    /**
     * 获取历史行程存储路径
     *
     * @param context Context
     * @return 已设置 [customDir] 时返回该路径（不存在则创建），否则返回 history/ 目录
     */
    fun getHistoryDir(context: Context): String {
        // Unlike resolveDir results, this path has no trailing slash. The mkdirs result is not
        // checked.
        return customDir?.let {
            val customDir = File(it)
            if (!customDir.exists()) {
                customDir.mkdirs()
            }
            customDir.path
        } ?: resolveDir(context, "history")
    }

    /**
     * 获取路线地图文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getRoutesDir(context: Context? = null): String = resolveDir(context, "routes")

    /**
     * 获取卫星图像文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getSatelliteDir(context: Context? = null): String = resolveDir(context, "satellite")

    /**
     * 获取分享文件夹
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getShareDir(context: Context?): String = resolveDir(context, "share")

    /**
     * 获取屏幕截图保存路径
     * @param context Context；为 null 时跳过外部存储查询，直接返回 [rootDir] 下的目录
     */
    fun getSnapshotDir(context: Context?): String = resolveDir(context, "snapshot")

    // ---- 便捷方法：查找 mbtiles 文件 ----

    /** 查找基础底图 mbtiles 文件（优先 basic/，其次 osm/） */
    fun findBasicMbtiles(): File? {
        // Returns null when neither folder holds an .mbtiles file.
        return findMbtilesFile(getBasicDir()) ?: findMbtilesFile(getOsmDir())
    }

    /** 查找等高线 mbtiles 文件 */
    fun findContoursMbtiles(): File? = findMbtilesFile(getContoursDir())

    /**
     * 查找路线地图 mbtiles 文件
     */
    fun findRoutesMbtiles(): File? = findMbtilesFile(getRoutesDir())

    /**
     * 在指定文件夹中查找最大 mbtiles 文件（默认使用最大的）
     */
    fun findMbtilesFile(folder: String): File? {
        // Picks the largest .mbtiles file by byte length. Returns null when the folder is missing,
        // is empty, or has no such file. On equal sizes, the first in listFiles order wins.
        val folderFile = File(folder)
        if (!folderFile.exists() || !folderFile.isDirectory) {
            Log.d("MapResourceUtil", "$folder is not exist")
            return null
        }
        val files = folderFile.listFiles()
        if (files.isNullOrEmpty()) {
            return null
        }
        val mbtilesFiles = folderFile.listFiles()?.filter { it.name.endsWith(".mbtiles") }
        var result: File? = null
        if (!mbtilesFiles.isNullOrEmpty()) {
            result = mbtilesFiles.maxBy { it.length() }
        }
        Log.d("MapResourceUtil", "$folder's mbtiles is $result")
        return result
    }

    // ---- 清理工具 ----

    /**
     * 清理指定目录下的旧文件，仅保留最近 [keep] 个
     * @param dir 目标文件夹路径
     * @param keep 保留最近 N 个文件，默认 20
     */
    fun trimOldFiles(dir: String, keep: Int = 20) {
        // Sorts oldest first and deletes size - keep entries. Example: 25 files with keep 20
        // deletes the 5 oldest. Subdirectories count too. A negative keep makes subList throw.
        val file = File(dir)
        if (!file.exists() || !file.isDirectory) return
        val files = file.listFiles()?.toMutableList() ?: return
        if (files.isEmpty()) return
        if (files.size > keep) {
            files.sortWith(LastModifiedComparator())
            for (f in files.subList(0, files.size - keep)) {
                f.delete()
            }
        }
    }

    // ---- 私有工具 ----

    /**
     * 解析子文件夹路径并缓存，不存在则创建
     * - context 为 null 时完全跳过 Android filesystem，纯路径拼接 [rootDir]
     * - context 非 null 时优先返回应用私有外部存储目录
     * @param context Context or null
     * @param dirName 子文件夹名
     */
    private fun resolveDir(context: Context?, dirName: String): String {
        // The cache is keyed by name only, so whichever resolution ran first is reused while its
        // directory still exists.
        val cached = dirCache[dirName]
        if (cached != null && File(cached).exists()) return cached

        // context 为 null 时跳过 Android filesystem 查询
        if (context == null) {
            // This path is only built, not created on disk.
            dirCache[dirName] = "$rootDir$dirName/"
            return "$rootDir$dirName/"
        }

        // 优先使用应用私有外部存储分区
        val dir = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // getExternalFilesDir can return null. The fallback is then rootDir plus the name.
            context.getExternalFilesDir(dirName)
                ?: File(rootDir + dirName)
        } else {
            File(context.filesDir, dirName)
        }

        if (!dir.exists()) {
            // mkdir creates only the last level. If it fails, the path is still cached and
            // returned.
            if (dir.mkdir()) {
                Log.v("MapResourceUtil", "getDir() mkdir ${dir.absolutePath}")
            }
        }
        // The trailing slash lets callers append file names directly.
        dirCache[dirName] = "${dir.absolutePath}/"
        return "${dir.absolutePath}/"
    }

    /** 文件按最后修改时间升序比较器 */
    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int =
            o1.lastModified().compareTo(o2.lastModified())
    }

}
