/*
 * One shared watcher registers a single observer on the media store's external audio, including
 * its descendant URIs. Each change reads the music list again on a worker thread and posts the
 * result to the main thread, where it replaces the local player's queue. destroy unregisters,
 * after which init can register again.
 */
package net.fennora.carman.music.utils

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import net.fennora.carman.music.MusicPlayingManager

/**
 * Watches the media store while the home screen lives: when the phone's music changes, the list
 * is read again and handed to the local player.
 */
class ScanUtils private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var observer: ContentObserver? = null

    fun init(context: Context) {
        // A second init keeps the first observer.
        if (observer != null) return
        val appContext = context.applicationContext
        val newObserver = object : ContentObserver(handler) {
            // The observer runs on the main-looper handler, so onChange arrives on the main
            // thread.
            override fun onChange(selfChange: Boolean) {
                MusicUtils.refreshMusicList(appContext) { list ->
                    handler.post { MusicPlayingManager.get().musicPlaying.setPlayingList(list) }
                }
            }
        }
        appContext.contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, newObserver)
        observer = newObserver
    }

    fun destroy(context: Context) {
        observer?.let { context.applicationContext.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    companion object {
        private val instance = ScanUtils()

        fun get(): ScanUtils = instance
    }
}
