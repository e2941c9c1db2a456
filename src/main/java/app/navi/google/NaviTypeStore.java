/*
 * Persists the user's preferred navigation type in MapPreferences and accepts only values from
 * TYPE_CAR to TYPE_BICYCLE, that is 1 through 3, so 2 is accepted too.
 */
package app.navi.google;

import android.content.Context;

import app.location.MapPreferences;

public abstract class NaviTypeStore {

    public static final int TYPE_CAR = 1;
    public static final int TYPE_BICYCLE = 3;

    private static final String KEY = "google_route_user_navi_type";

    /** 读取用户偏好导航方式，未设置或值无效时返回 0。 */
    public static int getNaviType(Context c) {
        int type = MapPreferences.getInt(c, KEY, 0);
        if (type >= TYPE_CAR && type <= TYPE_BICYCLE) return type;
        return 0;
    }

    public static void setNaviType(Context c, int type) {
        // Out-of-range values are dropped without saving, leaving the previous choice in place.
        if (type >= TYPE_CAR && type <= TYPE_BICYCLE) {
            MapPreferences.putValue(c, KEY, type);
        }
    }
}
