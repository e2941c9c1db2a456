/*
 * Stores app package names in a local SQLite table and turns them into launcher grid items. A
 * lazily created singleton shares one static db helper. saveAppPackage skips a name that is
 * already stored. getAllApps reads the rows in _id order and keeps only those whose package name
 * is in the app list returned by VM2AppApi.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.mirror.PalaceGridItemVM2LauncherApp;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class AppInfoDao {

    /**
     * The instance and dbHelper are set together on the first getInstance call; the other methods
     * rely on dbHelper being non-null.
     */
    private static AppInfoDao instance;
    private static AppInfoDbHelper dbHelper;

    /**
     * 获取AppInfoDao实例
     *
     * @param context 上下文
     * @return AppInfoDao实例
     */
    public static synchronized AppInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDao();
            dbHelper = AppInfoDbHelper.getInstance(context);
        }

        return instance;
    }

    /**
     * 将app存入数据库
     */
    public void saveAppPackage(String appPackageName) {
        if (appPackageName == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // A lookup by package name comes first; if any row matches, the method returns without
            // writing, so each name is stored at most once through this path.
            try (Cursor cursor = db.query(AppInfoDbHelper.APPINFO_TABLE_NAME, null, "packageName=?", new String[]{"" + appPackageName}, null, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    return;
                }
            }
            ContentValues values = new ContentValues();
            values.put("packageName", appPackageName);

            // The insert runs only when the lookup found no existing row.
            try {
                db.insert(AppInfoDbHelper.APPINFO_TABLE_NAME, null, values);
            } catch (Exception e) {
                db.update(AppInfoDbHelper.APPINFO_TABLE_NAME, values, null, null);
            }
        }
    }

    /**
     * 删除数据库中的某个app
     */
    public void deleteAppPackage(String pag) {
        // Failures are logged and swallowed, and deleting a name that is not stored removes
        // nothing.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.delete(AppInfoDbHelper.APPINFO_TABLE_NAME, "packageName= ?", new String[]{pag});

            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }

    }

    /**
     * 从数据库中读取所有app
     */
    public List getAllApps() {
        // The raw List that is returned holds PalaceGrid items; it is empty if nothing matched or
        // reading failed.
        List<PalaceGrid> listAllApps = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                // Ordering by _id returns the packages in the order they were first saved.
                try (Cursor cursor = db.query(AppInfoDbHelper.APPINFO_TABLE_NAME, new String[]{"*"}, null, null, null, null, "_id")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // The remote app list is fetched again for every stored row. For
                            // example, a stored "com.a" that matches a remote entry becomes an
                            // item with id "com.a-vm2" and the remote entry attached. A stored
                            // name that is not in the remote list produces no item.
                            List<WhiteAndBlackAppListResponse.AppListBean> listRemoteApps = VM2AppApi.INSTANCE.getAppList();
                            for (WhiteAndBlackAppListResponse.AppListBean appListBean : listRemoteApps) {
                                String packageName = appListBean.getPackageName();
                                if (packageName.equals(cursor.getString(cursor.getColumnIndex("packageName")))) {
                                    PalaceGrid item = new PalaceGrid(packageName+"-vm2", appListBean.getAppName(), PalaceGridItemVM2LauncherApp.class);
                                    item.setObject(appListBean);
                                    listAllApps.add(item);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            L.e("WebPageDao", e);
        }

        return listAllApps;
    }
}
