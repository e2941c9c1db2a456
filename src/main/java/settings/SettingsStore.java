/*
 * Stores integer settings by name in the user_settings table, behind an in-memory map from name to
 * NativeSetting. All reads go through getAllSettings, which loads the whole table once. saveInt
 * writes one row inside a transaction, updates the same map, then posts a Notifier that informs
 * the activity and the registered listeners. Booleans are stored as 1 or 0, and a missing key
 * reads as -1, which several getters treat as enabled.
 */
package settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.debug.AppUtil;
import app.provider.ContextListProvider;
import net.fennora.carman.common.database.model.NativeSetting;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;

public class SettingsStore extends ContextListProvider {
    public static String TAG = "a";
    private static SettingsStore sInstance;
    /**
     * Loaded from the database once, then updated in place by saveInt. A failed load is not kept,
     * so the next read loads again.
     */
    static Map sSettingsCache;

    /**
     * Maps a setting name to a List of Callable. Notifier reads it on a pool thread after each
     * save.
     */
    Map listeners = new HashMap();

    /**
     * Set once in the constructor. They must match the schema built by
     * SettingsDbHelper.createTable.
     */
    private final String TABLE_NAME;
    private final String COLUMN_UUID;
    private final String COLUMN_USER_ID;
    private final String COLUMN_TIME;
    private final String COLUMN_SYNC_SERVICE;
    private final String COLUMN_ID;
    private final String COLUMN_SETTING_NAME;
    private final String COLUMN_SETTING_VALUE;
    private SQLiteOpenHelper dbHelper;

    private SettingsStore(Context context){
        TABLE_NAME = "user_settings";
        COLUMN_UUID = "uuid";
        COLUMN_USER_ID = "user_id";
        COLUMN_TIME = "time";
        COLUMN_SYNC_SERVICE = "sync_service";
        COLUMN_ID = "id";
        COLUMN_SETTING_NAME = "setting_name";
        COLUMN_SETTING_VALUE = "setting_value";

        // The helper is shared. loadAll and saveInt each close the database after use, and the
        // next call to get a database reopens it.
        dbHelper = SettingsDbHelper.getInstance(context);
    }

    public static synchronized SettingsStore getInstance(Context context){
        if(sInstance == null){
            sInstance = new SettingsStore(context);
        }
        return sInstance;
    }

    // -1 when the setting has never been stored
    private synchronized int getIntValue(Context context, String key){
        // Since -1 also means "not stored", a value of -1 that was actually saved reads the same
        // as a missing one.
        Map map = getAllSettings(context);
        if (map.containsKey(key)) {
            return ((NativeSetting)map.get(key)).getSetting_value();
        }

        return -1;
    }

    /**
     * Clears target and fills it, or fills a new map when target is null. Rows are keyed by
     * setting_name, so a later row with the same name replaces an earlier one. If a read fails,
     * the map is returned partly filled, and it is dropped as the cache when it is the cache.
     */
    private static synchronized Map loadAll(Context context, Map target) {
        long t = System.currentTimeMillis();
        Map map = target;
        if (target == null) {
            map = new HashMap();
        } else {
            map.clear();
        }

        SettingsStore store = getInstance(context);
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = store.dbHelper.getReadableDatabase();
            if(sqLiteDatabase.isOpen()){
                cursor = sqLiteDatabase.query(store.TABLE_NAME, new String[]{"*"}, null, null, null, null, null, null);

                while(cursor.moveToNext()){
                    String uuid = cursor.getString(cursor.getColumnIndex(store.COLUMN_UUID));
                    String user_id = cursor.getString(cursor.getColumnIndex(store.COLUMN_USER_ID));
                    long time = cursor.getLong(cursor.getColumnIndex(store.COLUMN_TIME));
                    int sync_service = cursor.getInt(cursor.getColumnIndex(store.COLUMN_SYNC_SERVICE));
                    int id = cursor.getInt(cursor.getColumnIndex(store.COLUMN_ID));
                    String setting_name = cursor.getString(cursor.getColumnIndex(store.COLUMN_SETTING_NAME));
                    int setting_value = cursor.getInt(cursor.getColumnIndex(store.COLUMN_SETTING_VALUE));

                    NativeSetting setting = new NativeSetting();
                    setting.setUuid(uuid);
                    setting.setUser_id(user_id);
                    setting.setTime(time);
                    setting.setId(id);
                    setting.setSetting_value(setting_value);
                    map.put(setting_name, setting);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
            if (sSettingsCache == map) {
                sSettingsCache = null;
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }

            if(sqLiteDatabase != null){
                sqLiteDatabase.close();
            }
        }

        L.e(TAG, "Query All setting cost:" + (System.currentTimeMillis() - t));
        return map;
    }

    /**
     * A Callable already in the key's list, by equals, is not added again. Nothing here removes
     * listeners.
     */
    public void addListener(String key, Callable callable){
        if(this.listeners.containsKey(key)){
            if(!((List) this.listeners.get(key)).contains(callable)){
                ((List) this.listeners.get(key)).add(callable);
            }
        }else{
            List list = new ArrayList();
            list.add(callable);
            this.listeners.put(key, list);
        }

    }

    /**
     * The cache is assigned before loading, so the map returned is that map, even if the load
     * failed and left it partly filled; a failed load does not keep it as the cache.
     */
    public synchronized Map getAllSettings(Context context)
    {
        Map cache = sSettingsCache;
        if (cache != null) {
            return cache;
        }
        // The new map becomes the cache before loading, so a concurrent reader sees the same map.
        return loadAll(context, sSettingsCache = new HashMap());
    }

    public boolean isEasyConnectWifiEnabled(Context context)
    {
        boolean bool = false;
        int i = getIntValue(context, "key_easy_connect_wifi");
        // Absent (-1) or 1 gives true; 0 or any other value gives false.
        if ((i == -1) || (i == 1)) {
            bool = true;
        }
        return bool;
    }

    public boolean isInnerProjectTipsShown(Context context)
    {
        return getBoolean(context, "key_inner_project_tips", false);
    }

    public boolean isNetShareEnabled(Context context)
    {
        boolean bool = false;
        int i = getIntValue(context, "key_net_share");
        if ((i == -1) || (i == 1)) {
            bool = true;
        }
        return bool;
    }

    public boolean isScreenAlwaysLight(Context context)
    {
        boolean bool = false;
        int i = getIntValue(context, "screen_always_light");
        if ((i == -1) || (i == 1)) {
            bool = true;
        }
        return bool;
    }

    public int getScreenOrientation(Context context)
    {
        // Returns the raw stored value, or -1 when none is stored.
        return getIntValue(context, "screen_ori");
    }

    public boolean isEnabled(Context context, String key)
    {
        boolean bool = false;
        int i = getIntValue(context, key);
        if ((i == -1) || (i == 1)) {
            bool = true;
        }
        return bool;
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        boolean bool = false;
        int i = getIntValue(context, key);
        // With defaultValue true, both -1 and 1 give true. With false, only a stored 1 gives true.
        // For example, a never-stored key with default false gives false.
        if (defaultValue)
        {
            if ((i == -1) || (i == 1)) {
                bool = true;
            }
            return bool;
        }
        if (i == 1) {
            bool = true;
        }
        return bool;
    }


    public synchronized int saveInt(Context context, String key, int value){
        L.p(TAG, "update()->>key:" + key + " value:" + value);
        // Loaded first so the cache exists and mirrors the table; the update branch below relies
        // on the key already being in it.
        Map cache = getAllSettings(context);

        String userId = Accounts.getUserId(context);
        String uuid = AppUtil.getImei(context);

        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try{
            sqLiteDatabase = dbHelper.getWritableDatabase();
            if(sqLiteDatabase.isOpen()){
                // Closing the transaction in finally commits only when setTransactionSuccessful
                // was reached. Any exception before that rolls the write back, and the cache
                // change made before it stays.
                sqLiteDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(COLUMN_TIME, System.currentTimeMillis());
                values.put(COLUMN_SYNC_SERVICE, 0);
                values.put(COLUMN_SETTING_VALUE, value);
                cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{"*"}, String.format("%s = ?",new Object[]{this.COLUMN_SETTING_NAME}), new String[]{key}, null, null, null, null);
                // Only the first row with this name is updated.
                if(cursor.moveToNext()){
                    sqLiteDatabase.update(TABLE_NAME, values, "_id = ?", new String[]{Integer.toString(cursor.getInt(cursor.getColumnIndex("_id")))});
                    NativeSetting setting = (NativeSetting)cache.get(key);
                    setting.setSetting_value(value);
                }else{
                    // A new row stores the user id when there is one, and the device id from
                    // AppUtil.getImei otherwise; the cache entry keeps both.
                    if(TextUtils.isEmpty(userId)){
                        values.put(COLUMN_UUID, uuid);
                    }else{
                        values.put(COLUMN_USER_ID, userId);
                    }
                    values.put(COLUMN_SETTING_NAME, key);
                    sqLiteDatabase.insert(TABLE_NAME, null, values);
                    NativeSetting setting = new NativeSetting();
                    setting.setUuid(uuid);
                    setting.setUser_id(userId);
                    setting.setTime(System.currentTimeMillis());
                    setting.setSetting_value(value);
                    cache.put(key, setting);
                }

                sqLiteDatabase.setTransactionSuccessful();
            }
        }catch (Exception e){
            L.e(TAG, e);
        }finally {
            if(cursor != null){
                cursor.close();
            }

            if(sqLiteDatabase != null){
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
        // Posted whether or not the write succeeded, and saveInt returns 0 in every case.
        ThreadUtils.getInstance().executeOnPool(new Notifier(this, context, key, value));
        return 0;
    }

    public synchronized int saveBoolean(Context context, String key, boolean value)
    {
        int i = 0;
        // true is stored as 1 and false as 0, matching what the getters test for.
        if (value) {
            i = 1;
        }
        return saveInt(context, key, i);
    }
}
