/*
 * Handles an OkHttp reply for a DownloadTask by streaming the body into the task's temp file and
 * then moving that file to the task's save path. A 206 reply is appended to the bytes already
 * saved, and a parsed Content-Range header shifts progress by its start offset. Progress goes to
 * the DownloadListener no more often than the given interval, followed by a final full progress
 * call and onComplete. Any IOException on the way, or an unsuccessful status, ends in
 * listener.onFailure instead.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class DownloadCallback implements Callback {
  /**
   * Minimum gap in milliseconds between onProgress calls, measured with
   * SystemClock.elapsedRealtime.
   */
  private final long progressIntervalMs;
  private final DownloadTask task;
  private final DownloadListener listener;

  public DownloadCallback(long progressIntervalMs, DownloadTask task, DownloadListener listener) {
    this.task = task;
    this.progressIntervalMs = progressIntervalMs;
    this.listener = listener;
  }

  /**
   * Copies the temp file into a new MediaStore entry and then deletes it. For example, the path
   * "/x/Cars/clip.jpg" gives extension jpg, an image MIME type, relative path "Pictures/Cars" and
   * the Images collection.
   */
  private void saveWithMediaStore(File file, String destinationPath) throws IOException {
    File destinationFile = new File(destinationPath);
    String fileName = destinationFile.getName();
    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    // An unknown or missing extension falls back to video/mp4, which also routes the file to the
    // Video collection.
    if (mimeType == null) mimeType = "video/mp4";

    File parentDir = destinationFile.getParentFile();
    // Only the name of the immediate parent folder is kept; deeper folders of the save path are
    // dropped.
    String relativePath = Environment.DIRECTORY_PICTURES + (parentDir != null ? "/" + parentDir.getName() : "");

    Uri collection = mimeType.startsWith("image/")
        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    ContentValues v = new ContentValues();
    v.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
    v.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    v.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

    ContentResolver resolver = AppContext.getApplication().getContentResolver();
    Uri uri = resolver.insert(collection, v);
    // This IOException reaches the catch in onResponse, so the listener sees it as a failure.
    if (uri == null) {
      throw new IOException("MediaStore insert failed for: " + fileName);
    }

    try (OutputStream out = resolver.openOutputStream(uri);
         InputStream in = new FileInputStream(file)) {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) != -1) {
        if (out != null) out.write(buf, 0, n);
      }
    }

    // The temp file is removed only after the copy finishes; whether the delete worked is only
    // logged.
    boolean deleted = file.delete();
    L.d("jaldaNo.Response",
        String.format("saveWithMediaStore uri=%s, tempDeleted=%s", uri, deleted));
  }

  @Override
  public void onFailure(Call call, IOException e) {
    listener.onFailure(task, e);
  }

  @Override
  public void onResponse(Call call, Response response) {
    L.d("jaldaNo.Response", "onResponse().currentThread = " + Thread.currentThread().getName());
    try {
      // A non-2xx status reports an HttpException carrying the status code, and the response is
      // closed before returning.
      if (!response.isSuccessful()) {
        listener.onFailure(task, new HttpException("Unexpected code " + response, response.code()));
        response.close();
        return;
      }

      File tempPath = task.getTempFile();
      L.d("jaldaNo.Response", "tempPath = " + tempPath.getPath());
      if (!tempPath.exists()) {
        tempPath.createNewFile();
      }

      // Yields null when the header is absent or malformed, so total length falls back to the body
      // length and progress counts from zero.
      ContentRange contentRange = ContentRange.parse(response.header("Content-Range"));
      L.d("jaldaNo.Response", "contentRange = " + contentRange);

      ResponseBody body = response.body();
      if (body == null) {
        throw new IOException("response.body() ResponseBody == NULL");
      }

      MediaType mediaType = body.contentType();
      if (mediaType != null) {
        L.d("jaldaNo.Response", "mediaType = " + mediaType);
      }

      // OkHttp reports -1 when the length is unknown; the loop below then runs until the stream
      // ends.
      long contentLength = body.contentLength();
      long localLength = tempPath.length();
      // Example: "bytes 500-999/1000" with a 500-byte body gives a total of 1000, while
      // contentLength stays 500.
      long totalLength = contentRange != null ? contentRange.totalBytes : contentLength;

      L.d("jaldaNo.Response",
          String.format("文件类型为%s ,总Bytes = %s ,本地Bytes = %s ,本次下载Bytes = %s",
              totalLength, mediaType, localLength, contentLength));

      // Append mode is used only for a 206 reply, placing resumed bytes after those already in
      // the temp file; any other reply carries the full body and overwrites it.
      try (FileOutputStream fileOutputStream = new FileOutputStream(tempPath, response.code() == 206);
           BufferedSink sink = Okio.buffer(Okio.sink(fileOutputStream));
           InputStream inputStream = body.byteStream();
           Source source = Okio.source(inputStream)) {

        L.d("jaldaNo.Response", "response.body().read()");

        long read = 0L;
        long lastRefreshTime = 0L;
        while (true) {
          // Each pass moves at most 102400 bytes into the sink's buffer.
          long n = source.read(sink.buffer(), 2 * 50 * 1024);
          if (n == -1) {
            // A stream that ends short of a known length is an error; an unknown length ends
            // quietly.
            if (contentLength != -1 && read < contentLength) {
              throw new IOException("Stream ended at " + read + " of " + contentLength + " bytes");
            }
            break;
          }
          read += n;

          if (contentLength == -1 || read < contentLength) { // 还没下载完
            long curTime = SystemClock.elapsedRealtime();
            // Flushing every chunk keeps the temp file on disk in step with the bytes read.
            sink.flush();

            // lastRefreshTime starts at 0, so the first chunk is reported as soon as uptime
            // exceeds the interval.
            if (curTime > lastRefreshTime + progressIntervalMs) { // 限制进度回调的频率
              if (contentRange != null) { // 断点续传
                // Continuing the example above, 200 bytes read reports 500 + 200 = 700 of 1000.
                listener.onProgress(task, contentRange.startBytes + read, totalLength);
              } else {
                listener.onProgress(task, read, totalLength);
              }
              lastRefreshTime = curTime;
            }
          } else { // 下载完
            // Reaching contentLength exits without waiting for end of stream; the last chunk gets
            // no progress call here but is flushed when the sink closes.
            break;
          }
        }
      }

      // for build >= android_q 把缓存文件转移到媒体库
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // From Android Q on, the file goes through MediaStore; earlier versions rename it, and a
        // failed rename is reported as a failure.
        saveWithMediaStore(tempPath, task.getSavePath());
      } else {
        // Used only below Android Q, where renameTo moves the temp file into place; a failed
        // rename is reported as a failure.
        File saveFile = new File(task.getSavePath());
        boolean renamed = tempPath.renameTo(saveFile);
        L.d("jaldaNo.Response",
            String.format("renameTo =%s ,saveFile = %s",
                renamed,
                saveFile.getPath()));
        if (!renamed) {
          throw new IOException("renameTo failed: " + saveFile.getPath());
        }
      }
      // The closing progress call reports the full total, even when the throttle skipped the last
      // chunks.
      listener.onProgress(task, totalLength, totalLength);
      listener.onComplete(task, totalLength);

    } catch (IOException e) {
      // Cancellation is only logged; a cancelled call is still passed to onFailure.
      L.d("jaldaNo.Response", "call.isCanceled() = " + call.isCanceled());
      listener.onFailure(task, e);
    }
  }

  /**
   * Parses a header of the form "bytes start-end/total" by splitting on "/", then on a space, then
   * on "-".
   */
  private static class ContentRange {
    final long startBytes;
    final long endBytes;
    final long totalBytes;

    private ContentRange(String responseHeaderContentRange) {
      String[] tmp = responseHeaderContentRange.split("/");
      totalBytes = Long.parseLong(tmp[1]);

      String[] startEndRange = tmp[0].split(" ");
      startEndRange = startEndRange[1].split("-");
      startBytes = Long.parseLong(startEndRange[0]);
      endBytes = Long.parseLong(startEndRange[1]);
    }

    public static ContentRange parse(String responseHeaderContentRange) {
      try {
        return new ContentRange(responseHeaderContentRange);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public String toString() {
      return "ContentRange{" +
          "startBytes=" + startBytes +
          ", endBytes=" + endBytes +
          ", totalBytes=" + totalBytes +
          '}';
    }
  }
}
