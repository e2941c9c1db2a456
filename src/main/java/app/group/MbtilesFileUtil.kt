/*
 * Installs offline MBTiles map files, either by copying a local file into the directory that its
 * metadata type selects or by downloading one with FileDownloader, and passes progress to UI
 * callbacks on the main thread. This singleton holds the download state: the current task, the
 * updating flag and the byte counts. Each assignment to the last three is mirrored to SPUtils.
 * Listeners assigned after a download has begun are called at once with the task's latest state,
 * so screens can attach late. toggleDownload does nothing until startUpdate has created
 * downloadTask.
 */
package app.group

import android.os.StatFs
import app.dialog.XPopupUtil
import app.map.MapResourceUtil
import app.map.MbtilesReader
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.fennora.carman.utils.L
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode

object MbtilesFileUtil {

    /**
     * Progress callbacks for local copies, one per map type. copyMapFile picks one by the metadata
     * map type and calls it on the main thread with bytes copied, total bytes and percent.
     */
    var osmProgressListener: ((Long, Long, Int) -> Unit)? = null
    var contoursProgressListener: ((Long, Long, Int) -> Unit)? = null
    var trailProgressListener: ((Long, Long, Int) -> Unit)? = null
    /**
     * Shared by both paths: it fires after a local copy has written every byte and after a
     * download completes.
     */
    var completionListener: (() -> Unit)? = null

    /**
     * Replaced on each startUpdate call; other code can read it but not assign it.
     */
    var downloadTask: BaseDownloadTask? = null
        private set

    /**
     * Every assignment also stores the flag in SPUtils under "IS_ONLINE_UPDATING" before storing it.
     */
    var onlineUpdating: Boolean = false
        set(value) {
            SPUtils.getInstance().put("IS_ONLINE_UPDATING", value)
            field = value
        }

    /**
     * Bytes downloaded so far, set from the pending, paused and progress callbacks.
     */
    var currentSize: Long = 0L
        set(value) {
            SPUtils.getInstance().put("ONLINE_UPDATING_CUR_SIZE", value)
            field = value
        }
    /**
     * Only pending and paused assign it, and only when the downloader reports a positive total
     * that differs from the stored one, so a zero or negative total never overwrites a known size.
     */
    var totalSize: Long = 0L
        set(value) {
            SPUtils.getInstance().put("ONLINE_UPDATING_TOTAL_SIZE", value)
            field = value
        }

    /**
     * Receives (onlineUpdating, stopped). The replay in the setter runs on the assigning thread,
     * while the download callbacks post their calls to the main thread.
     */
    var statusListener: ((Boolean, Boolean) -> Unit)? = null
        set(value) {
            field = value
            downloadTask?.run {
                if (status.toInt() != -3) {
                    // statuses -2 and -1 are the stopped ones that can be resumed
                    statusListener?.invoke(onlineUpdating, status.toInt() == -2 || status.toInt() == -1)
                }
            }
        }

    /**
     * Assigning replays the stored progress when a total is known, e.g. currentSize 30 MB of
     * totalSize 120 MB gives 25 percent.
     */
    var progressListener: ((Long, Long, Int) -> Unit)? = null
        set(value) {
            field = value
            downloadTask?.run {
                if (status.toInt() != -3 && totalSize > 0) {
                    progressListener?.invoke(currentSize, totalSize, computePercent(currentSize, totalSize))
                }
            }
        }

    init {
        // Runs on first access of the object, so FileDownloader is set up with the application
        // context before any task is created.
        FileDownloader.setup(Utils.getApp())
    }

    /**
     * A missing metadata type or an unrecognised one returns silently without calling callback.
     * The copy first goes to a "<name>.tempU" file in the target directory.
     */
    fun copyMapFile(file: File, callback: ((String) -> Unit)? = null) {
        val metadata = MbtilesReader.readMetadata(file)
        val dirPath: String? = when (metadata?.mapType) {
            "trail" -> MapResourceUtil.getRoutesDir()
            "osm" -> MapResourceUtil.getBasicDir()
            "contours" -> MapResourceUtil.getContoursDir()
            else -> null
        }
        if (dirPath == null) return
        // The directory path is concatenated directly, so it must end with a separator.
        val filePath = dirPath + file.name + ".tempU"
        if (!FileUtils.createOrExistsFile(filePath)) {
            val msg = "create file <$filePath> failed."
            XPopupUtil.showToast(msg)
            callback?.invoke(msg)
            return
        }
        val destFile = FileUtils.getFileByPath(filePath)

        // The byte copy runs on the IO dispatcher, and each progress report is posted separately
        // to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val copied = copyFileWithProgress(destFile, file, { curSize, totalSize, percent ->
                // the temporary copy takes the source file's name once complete
                if (percent >= 100) {
                    // For an empty source file computePercent returns 0, so this branch is not
                    // reached.
                    FileUtils.rename(destFile, file.name)
                }
                when (metadata?.mapType) {
                    "trail" -> GlobalScope.launch(Dispatchers.Main) {
                        trailProgressListener?.invoke(curSize, totalSize, percent)
                    }
                    "osm" -> GlobalScope.launch(Dispatchers.Main) {
                        osmProgressListener?.invoke(curSize, totalSize, percent)
                    }
                    "contours" -> GlobalScope.launch(Dispatchers.Main) {
                        contoursProgressListener?.invoke(curSize, totalSize, percent)
                    }
                }
            }, {
                CoroutineScope(Dispatchers.Main).launch { completionListener?.invoke() }
            })
            // Only failure reaches callback: the partial temp file is deleted and the message is
            // posted to the main thread.
            if (!copied) {
                FileUtils.delete(destFile)
                val msg = "copy file <$filePath> failed."
                GlobalScope.launch(Dispatchers.Main) { callback?.invoke(msg) }
            }
        }
    }

    /**
     * An unrecognised mapType falls back to the basic directory. The target is
     * "<dir><mapType>.mbtiles", so "osm" writes "osm.mbtiles" into the basic directory.
     */
    fun startUpdate(mapType: String, url: String, continueUpdate: Boolean) {
        val dirPath: String = when (mapType) {
            "satellite" -> MapResourceUtil.getSatelliteDir()
            "trail" -> MapResourceUtil.getRoutesDir()
            "osm" -> MapResourceUtil.getBasicDir()
            "contours" -> MapResourceUtil.getContoursDir()
            else -> MapResourceUtil.getBasicDir()
        }
        // A fresh update deletes the whole type directory first, while a continued one keeps the
        // partial file in place.
        if (!continueUpdate) {
            FileUtils.delete(dirPath)
        }
        val filePath = dirPath + mapType + ".mbtiles"
        L.d("MbtilesFileUtil", "start update, url:$url, path:$filePath")

        downloadTask = FileDownloader.getImpl().create(url)
            .setForceReDownload(true)
            .setPath(filePath)
        downloadTask?.setPath(filePath)

        downloadTask?.run {
            this.setTag(mapType)
            // The high callback count combined with the 400 ms minimum interval means progress is
            // reported at most about once per 400 ms.
            this.setCallbackProgressTimes(10000)
            this.setCallbackProgressMinInterval(400)
            this.setListener(object : FileDownloadLargeFileListener() {

                override fun started(task: BaseDownloadTask?) {
                    L.d("MbtilesFileUtil", "started, status:${downloadTask?.status}")
                    // The URL is persisted together with the flag, so a later session has the URL
                    // of the update that was running.
                    onlineUpdating = true
                    SPUtils.getInstance().put("ONLINE_UPDATE_URL", url)
                    CoroutineScope(Dispatchers.Main).launch { statusListener?.invoke(onlineUpdating, false) }
                    super.started(task)
                }

                override fun completed(task: BaseDownloadTask?) {
                    // Completion clears the flag and reports the task as stopped after
                    // completionListener runs.
                    onlineUpdating = false
                    CoroutineScope(Dispatchers.Main).launch {
                        completionListener?.invoke()
                        statusListener?.invoke(onlineUpdating, true)
                    }
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
                    L.d("MbtilesFileUtil", "paused, soFarBytes:$soFarBytes, totalBytes:$totalBytes, status:${downloadTask?.status}")
                    currentSize = soFarBytes
                    if (totalBytes > 0 && totalSize != totalBytes) totalSize = totalBytes
                    CoroutineScope(Dispatchers.Main).launch { statusListener?.invoke(onlineUpdating, true) }
                }

                // Error leaves onlineUpdating set and reports the task as stopped, so the UI can
                // offer toggleDownload to resume.
                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    L.e("MbtilesFileUtil", "error, exception:${e?.javaClass}, message:${e?.message}")
                    L.d("MbtilesFileUtil", "error, status:${downloadTask?.status}")
                    CoroutineScope(Dispatchers.Main).launch { statusListener?.invoke(onlineUpdating, true) }
                    e?.message?.let { XPopupUtil.showToast(it) }
                }

                override fun warn(task: BaseDownloadTask?) {
                }

                override fun pending(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
                    L.d("MbtilesFileUtil", "pending, soFarBytes:$soFarBytes, totalBytes:$totalBytes, status:${downloadTask?.status}")
                    currentSize = soFarBytes
                    if (totalBytes > 0 && totalSize != totalBytes) totalSize = totalBytes
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
                    // The percent uses the raw totalBytes, so it is 0 when the library reports no
                    // total, even though the listener then receives the stored totalSize.
                    val percent = computePercent(soFarBytes, totalBytes)
                    L.d("MbtilesFileUtil", "progress, soFarBytes:$soFarBytes, totalBytes:$totalBytes, progress:$percent, status:${downloadTask?.status}")
                    currentSize = soFarBytes
                    CoroutineScope(Dispatchers.Main).launch {
                        progressListener?.invoke(soFarBytes, totalBytes.takeIf { it > 0 } ?: totalSize, percent)
                    }
                }
            })
        }
        downloadTask?.start()
    }

    /**
     * Returns the capacity of the filesystem that holds path, not its free space.
     */
    fun getStorageTotalBytes(path: String): Long = StatFs(path).totalBytes

    fun toggleDownload() {
        downloadTask?.run {
            // A stopped task must be reset with reuse() before start() can run it again. Any other
            // status pauses the task.
            if (status.toInt() == -2 || status.toInt() == -1) {
                reuse()
                start()
            } else {
                pause()
            }
        }
    }

    /**
     * Rounds half up to a whole percent, e.g. 1 of 3 gives 33.33 and then 33, while 2 of 3 gives
     * 66.67 and then 67. A cur or total of zero or below gives 0, and cur above total gives more
     * than 100.
     */
    fun computePercent(cur: Long, total: Long): Int {
        return if (cur > 0 && total > 0) {
            (BigDecimal(cur).multiply(BigDecimal(100)).divide(BigDecimal(total), 0, RoundingMode.HALF_UP)).toInt()
        } else {
            0
        }
    }

    /**
     * Note the argument order: the destination file comes first and the source second. Returns
     * true only after every byte is written and flushed and completion has run. An IOException
     * returns false.
     */
    fun copyFileWithProgress(file: File, srcFile: File, progress: ((Long, Long, Int) -> Unit)?, completion: (() -> Unit)?): Boolean {
        val input: InputStream = FileInputStream(srcFile)
        var output: BufferedOutputStream? = null
        try {
            // Opened with append false, so any existing destination content is truncated. A 512
            // KiB buffer is used for both the stream and the chunk size.
            output = BufferedOutputStream(FileOutputStream(file, false), 524288)
            val totalSize = srcFile.length()
            // An initial 0 percent report lets listeners show the total before any bytes are
            // written.
            progress?.invoke(0L, totalSize, 0)
            var currentSize: Long = 0
            val buf = ByteArray(524288)
            var len: Int
            while (input.read(buf).also { len = it } != -1) {
                output.write(buf, 0, len)
                currentSize += len.toLong()
                L.d("MbtilesFileUtil", "curSize:$currentSize/totalSize:$totalSize")
                progress?.invoke(currentSize, totalSize, computePercent(currentSize, totalSize))
            }
            output.flush()
            // completion runs before the streams are closed in finally.
            completion?.invoke()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

}
