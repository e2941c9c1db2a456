/*
 * Saves visited web pages (title, PNG icon bytes, URL) in SQLite and reads them back as browse
 * cards. One lazily created singleton shares a static WebPageDbHelper. saveWebPage writes a URL
 * only once, getAllWebPages returns the rows in _id order, and updateUrl rewrites a stored URL in
 * place.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.adapter.BrowseCardAdapter;
import net.fennora.carman.utils.L;

public class WebPageDao {
    private static WebPageDao instance;
    private static WebPageDbHelper dbHelper;

    public WebPageDao() {
    }

    public static synchronized WebPageDao getInstance(Context context) {
        if (instance == null) {
            instance = new WebPageDao();
            dbHelper = WebPageDbHelper.getInstance(context);
        }

        return instance;
    }

    /**
     * A null url makes this a no-op; a URL that is already stored is left unchanged, so the first
     * title and icon saved for it are kept.
     */
    public void saveWebPage(String title, Bitmap icon, String url) {
        if (url != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                try (Cursor cursor = db.query("webpageDB", null, "url_res=?", new String[]{url}, null, null, null)) {
                    if (cursor != null && cursor.moveToNext()) {
                        return;
                    }
                }

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The icon is stored as lossless PNG bytes, and getAllWebPages decodes the same
                // bytes with BitmapFactory.
                icon.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapByte = bos.toByteArray();
                ContentValues values = new ContentValues();
                values.put("icon_res", bitmapByte);
                values.put("title_res", title);
                values.put("url_res", url);

                try {
                    db.insert("webpageDB", null, values);
                } catch (Exception e) {
                    // If the insert throws, the row with this URL is overwritten with the same
                    // values instead.
                    db.update("webpageDB", values, "url_res=?", new String[]{url});
                }

            }
        }
    }

    public void deleteByUrl(String url) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Every row with an exactly matching URL is removed; errors are logged and
                // swallowed.
                db.delete("webpageDB", "url_res= ?", new String[]{url});
            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }

    }

    @SuppressLint("Range")
    public List getAllWebPages() {
        List<BrowseCardAdapter.CardItem> itemList = new ArrayList<>();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                try (Cursor cursor = db.query("webpageDB", new String[]{"*"}, null, null, null, null, "_id")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            BrowseCardAdapter.CardItem item = new BrowseCardAdapter.CardItem();
                            // The blob is decoded back into a Bitmap for each row, which reverses
                            // the PNG encoding done in saveWebPage.
                            byte[] iconBytes = cursor.getBlob(cursor.getColumnIndex("icon_res"));
                            item.icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                            item.title = cursor.getString(cursor.getColumnIndex("title_res"));
                            item.url = cursor.getString(cursor.getColumnIndex("url_res"));
                            itemList.add(item);
                        }
                    }
                }

            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }

        return itemList;
    }

    /**
     * This is synchronized on the DAO instance. A null newUrl is ignored, and every row whose URL
     * equals oldUrl gets newUrl; if no row matches, nothing changes.
     */
    public synchronized void updateUrl(String oldUrl, String newUrl) {
        if (newUrl == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try (Cursor cursor = db.query("webpageDB", null, "url_res=?", new String[]{oldUrl}, null, null, null)) {
                L.d("WebPageDao", "updateByUrl cursor = " + cursor);
                if (cursor == null) {
                    return;
                }
            }
            ContentValues values = new ContentValues();
            values.put("url_res", newUrl);
            try {
                // On an exception the identical update is attempted one more time.
                db.update("webpageDB", values, "url_res=?", new String[]{oldUrl});
            } catch (Exception e) {
                db.update("webpageDB", values, "url_res=?", new String[]{oldUrl});
            }
        }
    }
}
