package config

/**
 * Told of a map file download's progress (SettingView keeps one for the base map and one for the
 * trails).
 */
fun interface DownloadProgressListener {
    fun onProgress(currentBytes: Long, totalBytes: Long, percent: Int)
}
