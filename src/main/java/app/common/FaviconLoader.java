/*
 * Downloads a site's favicon over HTTP on a background thread and keeps the decoded image in a
 * shared singleton. Callers set the page address with setUrl, call start, and later read
 * getBitmap. Nothing signals completion, so a read can still see the previous bitmap or null. The
 * url and bitmap fields are shared between the caller and the worker thread, and reset clears
 * both.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.fennora.carman.utils.L;

public class FaviconLoader {
    private Bitmap bitmap;
    private String url;

    private Thread thread;
    /**
     * Runs on the thread created by start. It requests the icon address with a 10 second connect
     * timeout and decodes the body only on HTTP 200. Any other status sets bitmap to null, while
     * an IOException is only logged and leaves the earlier bitmap in place.
     */
    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                //图标的地址
                String url_icon = buildFaviconUrl(url);
                HttpURLConnection conn = (HttpURLConnection) new URL(url_icon).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } else {
                   bitmap = null;
                }
            } catch (IOException e) {
                L.e("ImageCacheUtils", e.toString());
            }
        }
    };


    private static FaviconLoader instance;

    public static synchronized FaviconLoader getInstance() {
        if (instance == null)
            instance = new FaviconLoader();
        return instance;
    }


    /**
     * A null url yields an empty address, which makes the request in fetchTask throw and only be
     * logged.
     */
    private String buildFaviconUrl(String url){
        String url_icon = "";
        if (url != null)
            url_icon = url.substring(0,url.indexOf("")+4) + "/favicon.ico";
        L.d("ImageCacheUtils","url:" + url_icon);
        return url_icon;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, with a non-positive width or height raised to 1, so a drawable
     * reporting -1 by -1 gives a 1 by 1 bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;     // bitmap的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1:width, height <= 0 ?1:height, config); // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url == null? "" : url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each call starts a fresh thread running the same task, and earlier threads keep running, so
     * whichever finishes last decides bitmap.
     */
    public void start() {
        thread = new Thread(fetchTask);
        thread.start();
    }

    public void reset(){
        url = null;
        bitmap = null;
    }
}
