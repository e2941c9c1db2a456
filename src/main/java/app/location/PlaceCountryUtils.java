/*
 * Finds the first address component whose type list contains "country" and returns that
 * component's b() value lower-cased, or null when the place, the components, the list or the value
 * is missing.
 */
package app.location;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;
import java.util.Locale;

/**
 * 从 Places API 返回的地点中解析国家代码
 */
public abstract class PlaceCountryUtils {

    /**
     * 从地点的地址组件中解析国家代码（小写）
     */
    public static String getCountryCode(Place place) {
        if (place == null) return null;
        AddressComponents components = place.c();
        if (components == null) return null;
        List<AddressComponent> list = components.a();
        if (list == null || list.isEmpty()) return null;

        for (AddressComponent comp : list) {
            List<String> types = comp.c();
            if (types == null) continue;
            for (String type : types) {
                if ("country".equals(type)) {
                    String shortName = comp.b();
                    if (shortName != null && !shortName.isEmpty()) {
                        // Locale.US makes the lower-casing independent of the device locale.
                        return shortName.toLowerCase(Locale.US);
                    }
                    // The first country-typed component decides the result; an empty value gives
                    // null without looking at later components.
                    return null;
                }
            }
        }
        return null;
    }
}
