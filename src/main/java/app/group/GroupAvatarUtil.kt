/*
 * Loads avatar images off the main thread and returns them through a callback. loadAvatar queues
 * decodeAvatar on a shared thread pool. decodeAvatar blocks on a circle-cropped Glide load, which
 * uses the disk cache. It then posts the bitmap, or null on any failure, back to the main thread
 * together with the original avatar string.
 */
package app.group

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.fennora.carman.utils.L
import java.util.concurrent.Executor
import java.util.concurrent.Executors

abstract class GroupAvatarUtil {

    companion object {

        /**
         * A pool of five threads, used only through execute, so at most five loads run at once and
         * later requests wait in the queue.
         */
        private val executor: Executor = Executors.newScheduledThreadPool(5)

        /**
         * The avatar string is passed back to the callback so callers can match results to
         * requests, because completions can arrive in any order.
         */
        fun loadAvatar(context: Context, avatar: String, callback: (String, Bitmap?) -> Unit) {
            executor.execute { decodeAvatar(context, avatar, callback) }
        }

        private fun decodeAvatar(context: Context, avatar: String, callback: (String, Bitmap?) -> Unit) {
            val time = System.currentTimeMillis()
            try {
                // get() blocks the worker thread until Glide finishes. Glide rejects a blocking
                // get on the main thread, which is why this runs on the executor.
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .load(avatar)
                    .submit()
                    .get()
                L.d(
                    "GroupAvatarUtil", "getBitmap() url:" + avatar + ", size:" + bitmap.byteCount
                            + ", width:" + bitmap.width + ", height:" + bitmap.height
                            + ", cost：" + (System.currentTimeMillis() - time)
                )
                // deliver the result on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    // The callback runs on Dispatchers.Main, so it may touch views directly.
                    callback.invoke(avatar, bitmap)
                }
            } catch (e: Exception) {
                L.e(
                    "GroupAvatarUtil", "getBitmap() failed url:" + avatar + ", cost:"
                            + (System.currentTimeMillis() - time)
                )
                GlobalScope.launch(Dispatchers.Main) {
                    // Any exception during the load, including a failed or cancelled request,
                    // reaches the callback as a null bitmap.
                    callback.invoke(avatar, null)
                }
            }
        }

    }
}
