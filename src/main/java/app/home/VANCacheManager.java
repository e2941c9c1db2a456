/*
 * Builds and persists a cache of vehicle info entries for the key list that ConnectHelper reports.
 * init derives a localized title and an icon for each key from resource names, and keeps a VANInfo
 * entry only for a fixed set of info keys. The entry list can be replaced from stored JSON via
 * readCachedInfo and setInfoList, and written back under "sp_car_info" by saveCache or
 * saveDefaultCache. isValidKey and the getters see nothing until init has run, and getInstance
 * shares one instance per process.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.bean.VANInfo;

public class VANCacheManager {
    /**
     * Keys from the most recent init; it stays null until then, or when the helper returns null,
     * and in either case isValidKey returns false.
     */
    private String[] validItems;
    private Context context;
    /**
     * Holds raw elements that the getters cast to VANInfo, so any list passed to setInfoList must
     * contain VANInfo objects.
     */
    private final List infoList = new ArrayList<>();
    private static VANCacheManager instance;
    /**
     * Maps each key to its string title; icons below maps the same keys to Drawables, and a key
     * whose resource is missing is absent from that map.
     */
    public HashMap titles = new HashMap();
    public HashMap icons = new HashMap();

    private VANCacheManager(Context context){
        this.context = context;
    }

    /**
     * Lazy creation checked twice around the class lock; the context given on the first call is
     * kept for the instance's lifetime, and later contexts are ignored.
     */
    public static VANCacheManager getInstance(Context context){
        if (instance == null){
            synchronized (VANCacheManager.class){
                if (instance == null){
                    instance = new VANCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts only the eleven listed keys; any other key still gets a title and icon but no entry
     * in infoList.
     */
    private boolean needsAddItem(String s){
        L.d("VANCacheManager","needAddItems  s == " + s);
        switch (s) {
            case "info_temperature_water":
            case "info_temperature_oil":
            case "info_surplus_maintain":
            case "info_battery_voltage":
            case "info_tyre_temperature":
            case "info_tyre_pressure":
            case "info_consume_oil":
            case "info_max_speed":
            case "info_mileage_retain":
            case "info_capacity":
            case "info_fault":
                return true;
        }
        return false;
    }

    /**
     * Linear membership test against the array from the last init, not against the titles or icons
     * maps.
     */
    public boolean isValidKey(String key) {
        if (validItems == null) {
            return false;
        }
        boolean result = Arrays.asList(validItems).contains(key);
        L.d("VANCacheManager","checkBleDataValid key == " + key + "   result == " + result);
        return result;
    }

    /**
     * validItems is left untouched here; only the next init replaces it.
     */
    public void clearCaches(){
        if (titles != null) {
            titles.clear();
        }
        if (icons != null) {
            icons.clear();
        }
        if (infoList != null){
            infoList.clear();
        }
    }

    /**
     * Resource names are built from the key, e.g. "info_fault" looks up string
     * "van_title_info_fault" and drawable "van_icon_info_fault". getIdentifier returns 0 when a
     * name is missing, so that map skips the key. Returns true only if at least one title and one
     * icon were found, which makes a null key array yield false because the caches were just
     * cleared.
     */
    public boolean init(){
        clearCaches();
        String pkgName = context.getPackageName();
        Resources resources = context.getResources();
        validItems = ConnectHelper.get().getMotorCustomModesItems();
        L.d("VANCacheManager","validData == " + Arrays.toString(validItems));
        if (validItems != null) {
            for (String key : validItems) {
                VANInfo vanInfo =new VANInfo(key);
                int titleId = resources.getIdentifier("van_title_" + key, "string", pkgName);
                if (titleId != 0) {
                    titles.put(key, context.getString(titleId));
                }
                int iconId = resources.getIdentifier("van_icon_" + key, "drawable", pkgName);
                if (iconId != 0) {
                    icons.put(key, context.getDrawable(iconId));
                }
                if (needsAddItem(key)) {
                    infoList.add(vanInfo);
                }
            }
            L.d("VANCacheManager","dictTitle == " + new Gson().toJson(titles));
            L.d("VANCacheManager","infoList == " + new Gson().toJson(infoList));

        }
        return titles != null && titles.size() > 0 && icons != null && icons.size() > 0;
    }

    /**
     * Uses the first "info_capacity" entry; returns "--" both when no such entry exists and when
     * its info is null or empty.
     */
    public String getCapacityInfo() {
        String capacity = "--";
        for (Object item : infoList) {
            VANInfo van = (VANInfo) item;
            if (TextUtils.equals(van.getKey(), "info_capacity")) {
                capacity = van.getInfo();
                break;
            }
        }
        if (TextUtils.isEmpty(capacity)) {
            return "--";
        }
        return capacity;
    }

    /**
     * Same lookup pattern as getCapacityInfo, for "info_mileage_retain".
     */
    public String getMileageRetainInfo(){
        String mileage = "--";
        for (Object item : infoList) {
            VANInfo van = (VANInfo) item;
            if (TextUtils.equals(van.getKey(), "info_mileage_retain")) {
                mileage = van.getInfo();
                break;
            }
        }
        if (TextUtils.isEmpty(mileage)){
            return "--";
        }
        return mileage;
    }

    /**
     * Returns null when nothing is stored, since the default is an empty string; otherwise it
     * returns the JSON parsed as a list of clazz. The result is not loaded into infoList; callers
     * pass it to setInfoList.
     */
    public List readCachedInfo(Class clazz){
        String json = SpUtil.getString(context, "sp_car_info","");
        L.e_tolong("VANCacheManager","cache == " + json);
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.parseArray(SpUtil.getString(context, "sp_car_info", ""),clazz);
        }
        return null;
    }

    /**
     * A null list is ignored and the current entries are kept; otherwise the contents are replaced
     * in place.
     */
    public void setInfoList(List list){
        if (list != null) {
            if (infoList != null) {
                infoList.clear();
                infoList.addAll(list);
            }
        }
    }

    /**
     * Rebuilds the entries with init and overwrites whatever was stored before; unlike saveCache,
     * this writes even an empty list.
     */
    public void saveDefaultCache(){
        init();
        L.d("VANCacheManager","saveDefaultCache（） infoList ==  " + GsonUtils.toJson(infoList));
        SpUtil.put(context,"sp_car_info",GsonUtils.toJson(infoList));
    }

    /**
     * When the list is empty it returns early, so a previously stored cache stays as it was.
     */
    public synchronized void saveCache(){
        L.d("VANCacheManager","saveVANCache == " + GsonUtils.toJson(infoList));
        if (infoList.size() == 0) {
             return;
        }
        SpUtil.put(context,"sp_car_info",GsonUtils.toJson(infoList));
    }

}
