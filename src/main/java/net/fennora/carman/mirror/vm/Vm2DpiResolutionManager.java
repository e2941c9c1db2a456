/*
 * Keeps per-package display settings for VM2 apps, a DPI ratio and a screen aspect ratio, in the
 * dynamic_dpi_resolution table. The modify methods upsert a row, updating it first and inserting
 * only when no row matched. queryResolutionAndDpi reads the row, or falls back to the server app
 * list from VM2AppApi. It stores the result in the shared fields and pushes it to the single
 * registered callback.
 */
package net.fennora.carman.mirror.vm;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;
import net.fennora.carman.utils.L;

public class Vm2DpiResolutionManager {
    /**
     * These fields hold the settings of the package queried last; they are not kept per package.
     */
    private ResolutionType resolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
    private BigDecimal dpiRatio = new BigDecimal("1");
    private Vm2DpiResolutionManager.ResolutionCallback callback;

    /**
     * Matches the exact ratio string; null, "0:0" or any unknown value maps to full screen.
     */
    private ResolutionType parseResolutionType(String displayScale) {
        if (displayScale == null) return ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
        if (TextUtils.equals(displayScale, ResolutionType.RESOLUTION_TYPE_4X3.getRatio())) {
            return ResolutionType.RESOLUTION_TYPE_4X3;
        } else if (TextUtils.equals(displayScale, ResolutionType.RESOLUTION_TYPE_3X4.getRatio())) {
            return ResolutionType.RESOLUTION_TYPE_3X4;
        } else if (TextUtils.equals(displayScale, ResolutionType.RESOLUTION_TYPE_16X9.getRatio())) {
            return ResolutionType.RESOLUTION_TYPE_16X9;
        } else if (TextUtils.equals(displayScale, ResolutionType.RESOLUTION_TYPE_2X1.getRatio())) {
            return ResolutionType.RESOLUTION_TYPE_2X1;
        } else {
            return ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
        }
    }

    public void clearData(String packageName) {
        final int result = Vm2DbHelper.getInstance().getWritableDatabase().delete("dynamic_dpi_resolution",
                Vm2DbHelper.COLUMN_PKG_NAME+" = ? ",
                new String[]{packageName});
        L.d("Vm2DpiResolutionManager", "clearData: packageName="+packageName+" , result= " + result);
    }

    private Vm2DpiResolutionManager() {
    }

    private static abstract class ResolutionManagerHolder {
        private static final Vm2DpiResolutionManager instance = new Vm2DpiResolutionManager();
    }

    public static Vm2DpiResolutionManager getInstance() {
        return Vm2DpiResolutionManager.ResolutionManagerHolder.instance;
    }


    public BigDecimal getDpiRatio() {
        return dpiRatio;
    }

    public ResolutionType getResolutionType() {
        return resolutionType;
    }

    public enum ResolutionType {
        /**
         * The first argument is the ratio stored in the database and the second is the display
         * label.
         */
        RESOLUTION_TYPE_FULL_SCREEN("0:0", "全屏"),
        RESOLUTION_TYPE_3X4("3:4", "3:4"),
        RESOLUTION_TYPE_4X3("4:3", "4:3"),
        RESOLUTION_TYPE_16X9("16:9", "16:9"),
        RESOLUTION_TYPE_2X1("2:1", "2:1"),
        /**
         * This entry shares "0:0" with RESOLUTION_TYPE_FULL_SCREEN, and neither parsing path ever
         * returns it.
         */
        RESOLUTION_TYPE_DEFAULT("0:0", "全屏");

        private final String describe;
        private final String ratio;

        ResolutionType(String ratio, String describe) {
            this.ratio = ratio;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getRatio() {
            return ratio;
        }

        @Override
        public String toString() {
            return "ResolutionType(" + ratio + " ," + describe + ")";
        }
    }

    /**
     * After writing, the method queries the row again, so the fields and the callback show the new
     * value at once.
     */
    public void modifyDpi(String pkgName, BigDecimal dpi) {
        L.d("Vm2DpiResolutionManager", "modifyDpi: packageName=" + pkgName + " ,dpiRatio=" + dpi);
        String dpiStr = dpi.toString();
        ContentValues valueUp = new ContentValues();
        valueUp.put(Vm2DbHelper.COLUMN_DPI_RATIO, dpiStr);
        int rowsAffected = Vm2DbHelper.getInstance().getWritableDatabase().update("dynamic_dpi_resolution", valueUp, Vm2DbHelper.COLUMN_PKG_NAME + " = ? ", new String[]{pkgName});
        if (rowsAffected == 0) {
            valueUp.put(Vm2DbHelper.COLUMN_PKG_NAME, pkgName);
            // A new row created from a DPI change gets the full-screen ratio as its resolution.
            valueUp.put(Vm2DbHelper.COLUMN_RESOLUTION_RATIO, ResolutionType.RESOLUTION_TYPE_FULL_SCREEN.getRatio());
            long rowId = Vm2DbHelper.getInstance().getWritableDatabase().insert("dynamic_dpi_resolution", null, valueUp);
            L.d("Vm2DpiResolutionManager", "modifyDpi: insert finished: rowId=" + rowId);
        } else {
            L.d("Vm2DpiResolutionManager", "modifyDpi: update finished: rowsAffected=" + rowsAffected);
        }
        queryResolutionAndDpi(pkgName);
    }

    /**
     * Only one callback is kept; a new one replaces the old, and null stops notifications.
     */
    public void setCallback(Vm2DpiResolutionManager.ResolutionCallback callback) {
        this.callback = callback;
        L.d("Vm2DpiResolutionManager", "setCallback: " + callback);
    }

    public void setDpiRatio(BigDecimal dpiRatio) {
        L.d("Vm2DpiResolutionManager", "setmDpiRatio: " + dpiRatio);
        this.dpiRatio = dpiRatio;
    }

    public void setResolutionType(ResolutionType resolutionType) {
        L.d("Vm2DpiResolutionManager", "setmResolutionType: " + resolutionType);
        this.resolutionType = resolutionType;
    }

    /**
     * A new row gets a DPI ratio of "1". Unlike modifyDpi, this method does not query again, so
     * the fields and the callback keep their old values until queryResolutionAndDpi runs.
     */
    public void modifyResolution(String pkgName, ResolutionType type) {
        L.d("Vm2DpiResolutionManager", "modifyResolution: packageName=" + pkgName + " ,resolutionType=" + type);
        final String ratio = type.getRatio();
        ContentValues valueUpdate = new ContentValues();
        valueUpdate.put(Vm2DbHelper.COLUMN_RESOLUTION_RATIO, ratio);
        int rowsAffected = Vm2DbHelper.getInstance().getWritableDatabase().update("dynamic_dpi_resolution", valueUpdate, Vm2DbHelper.COLUMN_PKG_NAME + " = ? ", new String[]{pkgName});
        if (rowsAffected == 0) {
            valueUpdate.put(Vm2DbHelper.COLUMN_PKG_NAME, pkgName);
            valueUpdate.put(Vm2DbHelper.COLUMN_DPI_RATIO, "1");
            final long rowId = Vm2DbHelper.getInstance().getWritableDatabase().insert("dynamic_dpi_resolution", null, valueUpdate);
            L.d("Vm2DpiResolutionManager", "modifyResolution: insert finished: rowId=" + rowId);
        } else {
            L.d("Vm2DpiResolutionManager", "modifyResolution: update finished: rowsAffected=" + rowsAffected);
        }
    }

    /**
     * Callers get the outcome through the callback, not a return value.
     */
    public void queryResolutionAndDpi(String pkgName) {
        L.d("Vm2DpiResolutionManager", "queryResolutionAndDpi: " + pkgName);
        Cursor cursor = null;
        try {
            cursor = Vm2DbHelper.getInstance().getWritableDatabase().query("dynamic_dpi_resolution", new String[]{
                    Vm2DbHelper.COLUMN_DPI_RATIO, Vm2DbHelper.COLUMN_RESOLUTION_RATIO},
                    Vm2DbHelper.COLUMN_PKG_NAME + " = ? ",
                    new String[]{pkgName}, null, null, null);
            L.d("Vm2DpiResolutionManager", "queryResolutionAndDpi: cursor.getCount()=" + (cursor != null ? cursor.getCount() : null));
            // Only the first row is read; pkg_name is the primary key, so a package has at most
            // one row.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String dpiStr = cursor.getString(0);
                String resolutionRatio = cursor.getString(1);
                // A stored value that is not a valid number throws here, and the catch below then
                // skips both the setters and the callback.
                BigDecimal dpi = new BigDecimal(dpiStr);
                // Any ratio not listed below, including "0:0", stays full screen.
                ResolutionType resolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                if (TextUtils.equals(resolutionRatio, ResolutionType.RESOLUTION_TYPE_4X3.getRatio())) {
                    resolutionType = ResolutionType.RESOLUTION_TYPE_4X3;
                } else if (TextUtils.equals(resolutionRatio, ResolutionType.RESOLUTION_TYPE_3X4.getRatio())) {
                    resolutionType = ResolutionType.RESOLUTION_TYPE_3X4;
                } else if (TextUtils.equals(resolutionRatio, ResolutionType.RESOLUTION_TYPE_16X9.getRatio())) {
                    resolutionType = ResolutionType.RESOLUTION_TYPE_16X9;
                } else if (TextUtils.equals(resolutionRatio, ResolutionType.RESOLUTION_TYPE_2X1.getRatio())) {
                    resolutionType = ResolutionType.RESOLUTION_TYPE_2X1;
                }
                setResolutionType(resolutionType);
                setDpiRatio(dpi);
                if (callback != null){
                    callback.onResolutionChanged(pkgName, resolutionType, dpi);
                }
            }
            else {
                ResolutionType resolutionType = ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                BigDecimal dpi = new BigDecimal("1");
                // Without a stored row, the server's list gives the defaults. If the package is
                // absent, the result is full screen with DPI 1; if it appears more than once, the
                // last match wins.
                List<WhiteAndBlackAppListResponse.AppListBean> appList = VM2AppApi.INSTANCE.getAppList();
                for (WhiteAndBlackAppListResponse.AppListBean appListBean : appList){
                    if (appListBean.getPackageName().equals(pkgName)){
                        resolutionType = parseResolutionType(appListBean.getDisplay_scale());
                        // A missing display_dpi becomes 1.
                        dpi = new BigDecimal(appListBean.getDisplay_dpi() == null ? "1" : appListBean.getDisplay_dpi());
                    }
                }
                setResolutionType(resolutionType);
                setDpiRatio(dpi);
                if (callback != null){
                    callback.onResolutionChanged(pkgName, resolutionType, dpi);
                }
            }
        } catch (Exception e) {
            L.e("Vm2DpiResolutionManager", "queryResolutionAndDpi: " + e);
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }


    public interface ResolutionCallback {
        void onResolutionChanged(String pkgName, ResolutionType resolutionType, BigDecimal dpi);
    }

}
