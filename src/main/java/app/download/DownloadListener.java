/*
 * Callbacks a download reports through: start, failure, cancel, byte progress and completion with
 * total size.
 */
package app.download;

public interface DownloadListener {
   void onStart(DownloadTask task);

   void onFailure(DownloadTask task, Exception error);

   void onCancel(DownloadTask task);

   void onProgress(DownloadTask task, long current, long total);

   void onComplete(DownloadTask task, long total);
}
