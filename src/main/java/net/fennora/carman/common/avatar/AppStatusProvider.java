/*
 * Keeps a process-wide cache of image albums read from MediaStore. getInstance hands out the
 * single provider, and execute loads the albums on first use or on refresh. The listener set
 * beforehand then receives a copy of the cached list. A listener must be set before execute,
 * because a call without one still loads or reuses the list but reports nothing.
 */
package net.fennora.carman.common.avatar;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from the media store, grouped into albums (PhotoUpImageBucket, newest
 * first), for the avatar picker (LocalBucketSource). execute runs on the calling thread and hands
 * the list to the load listener; execute(false) reuses the list read before.
 */
public class AppStatusProvider {
    public interface OnLoadListener {
        void onLoaded(List mDataList);
    }

    private static AppStatusProvider instance;
    private final Context context;
    private OnLoadListener onLoadListener;
    /**
     * Null until the first execute; afterwards it is reused unless execute is called with refresh
     * true.
     */
    private List<PhotoUpImageBucket> buckets;

    private AppStatusProvider(Context context) {
        // The application context is kept, so the singleton never holds on to the Activity or
        // Fragment that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized AppStatusProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AppStatusProvider(context);
        }
        return instance;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void execute(boolean refresh) {
        if (buckets == null || refresh) {
            buckets = loadBuckets();
        }
        if (onLoadListener != null) {
            // Passes a shallow copy, so the listener can reorder or trim its list without touching
            // the cache, but the bucket objects are shared.
            onLoadListener.onLoaded(new ArrayList<>(buckets));
        }
    }

    private List<PhotoUpImageBucket> loadBuckets() {
        // LinkedHashMap keeps albums in the order their first image appears, and rows come newest
        // first. For example, rows Camera, Screenshots, Camera give [Camera (2 images),
        // Screenshots (1 image)].
        Map<String, PhotoUpImageBucket> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // query may return null; the loop then ends at once and an empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the columns array: 0 is the file path, 1 the display name,
                // 2 the album name.
                String name = cursor.getString(2);
                PhotoUpImageBucket bucket = byName.get(name);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.setBucketName(name);
                    byName.put(name, bucket);
                }
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImagePath(cursor.getString(0));
                item.setImageName(cursor.getString(1));
                bucket.getImageList().add(item);
            }
        } catch (SecurityException e) {
            // no permission to read pictures: no albums
        }
        return new ArrayList<>(byName.values());
    }
}
