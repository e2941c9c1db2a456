package group

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Finds the map files (.mbtiles) on the phone's storage and on a plugged-in USB drive, for the
 * offline map screens to install. open() looks through the storage volumes (a few folders deep) on
 * a worker thread and then tells the listener, on the main thread, the files it found.
 */
object MapFileFinder {
    private const val MAX_DEPTH = 4

    /** Where open() looks; by default every mounted volume under /storage and the shared storage. */
    @JvmStatic
    var searchRoots: List<File>? = null

    private var chooseFinish = false
    private var files: List<File> = emptyList()
    private var listener: ((Boolean, List<File>) -> Unit)? = null
    private val main = Handler(Looper.getMainLooper())

    fun isChooseFinish(): Boolean = chooseFinish

    fun getMbtilesFiles(): List<File> = files

    fun setOnChooseListener(listener: ((Boolean, List<File>) -> Unit)?) {
        this.listener = listener
    }

    fun open(context: Context) {
        val roots = searchRoots ?: defaultRoots(context)
        Thread {
            val found = roots.flatMap { find(it, 0) }.distinctBy { it.absolutePath }
            main.post {
                files = found
                chooseFinish = true
                listener?.invoke(true, found)
            }
        }.start()
    }

    private fun defaultRoots(context: Context): List<File> {
        val roots = mutableListOf<File>()
        File("/storage").listFiles()?.filter { it.isDirectory && it.canRead() }?.let { roots.addAll(it) }
        @Suppress("DEPRECATION")
        roots.add(Environment.getExternalStorageDirectory())
        context.getExternalFilesDirs(null).filterNotNull().forEach { roots.add(it) }
        return roots
    }

    private fun find(dir: File, depth: Int): List<File> {
        if (depth > MAX_DEPTH) return emptyList()
        val children = dir.listFiles() ?: return emptyList()
        return children.flatMap {
            when {
                it.isDirectory -> find(it, depth + 1)
                it.name.endsWith(".mbtiles", ignoreCase = true) -> listOf(it)
                else -> emptyList()
            }
        }
    }
}
