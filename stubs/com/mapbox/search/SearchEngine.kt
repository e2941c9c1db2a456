// Stand-in for the Mapbox Search SDK's search engine (com.mapbox.search, not served). Mapbox's
// geocoding service can't be reached here: each reverse lookup answers, on the main thread, that
// no service is there (the callback's error), and can be cancelled before that.
package com.mapbox.search

import android.os.Handler
import android.os.Looper
import com.mapbox.search.result.SearchResult

class SearchEngineSettings(val accessToken: String)

interface SearchCallback {
    fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}

interface AsyncOperationTask {
    val isDone: Boolean
    val isCancelled: Boolean
    fun cancel()
}

class SearchEngine private constructor(val settings: SearchEngineSettings) {
    private val main = Handler(Looper.getMainLooper())

    fun search(options: ReverseGeoOptions, callback: SearchCallback): AsyncOperationTask {
        val task = object : AsyncOperationTask, Runnable {
            override var isDone = false
            override var isCancelled = false
            override fun cancel() {
                if (isDone) return
                isCancelled = true
                main.removeCallbacks(this)
            }

            override fun run() {
                isDone = true
                callback.onError(IllegalStateException("No geocoding service for ${options.center.toJson()}"))
            }
        }
        main.post(task)
        return task
    }

    companion object {
        @JvmStatic
        fun createSearchEngine(settings: SearchEngineSettings): SearchEngine = SearchEngine(settings)
    }
}
