package net.fennora.carman.music.utils

import android.content.Context
import android.provider.MediaStore
import net.fennora.carman.music.modle.AudioInfo
import net.fennora.carman.utils.L
import kotlin.concurrent.thread

/**
 * Reads the phone's music from the media store and builds the random play orders.
 */
object MusicUtils {
    private const val TAG = "MusicUtils"

    /**
     * A random order of the indexes min..max (count of them) in which current keeps its own slot,
     * so switching to random play goes on with the same track.
     */
    fun getRandoms(min: Int, max: Int, current: Int, count: Int): MutableList<Int> {
        val others = (min..max).filter { it != current }.shuffled().toMutableList()
        if (current in min..max) {
            others.add((current - min).coerceAtMost(others.size), current)
        }
        return others.take(count).toMutableList()
    }

    /**
     * Queries the media store's music on a worker thread and hands the list (an ArrayList, empty
     * when nothing is found or the read fails) to the callback on that thread.
     */
    fun refreshMusicList(context: Context, callback: (List<AudioInfo>) -> Unit) {
        val resolver = context.applicationContext.contentResolver
        thread(name = TAG) {
            val list = ArrayList<AudioInfo>()
            try {
                resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION),
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        list.add(AudioInfo().apply {
                            title = cursor.getString(0)
                            artist = cursor.getString(1)
                            path = cursor.getString(2)
                            duration = cursor.getLong(3)
                        })
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, e)
            }
            callback(list)
        }
    }
}
