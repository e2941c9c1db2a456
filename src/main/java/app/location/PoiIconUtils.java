/*
 * Turns a POI type index into a map marker icon: indices 0 to 19 pick drawables poi01 to poi20,
 * and any other index gets poi20. The drawable id is wrapped by
 * BitmapDescriptorFactory.fromResource.
 */
package app.location;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import net.fennora.carman.google.map.R;

/**
 * POI 标记图标工具
 * 将类型索引映射为对应的 Marker 图标
 */
public abstract class PoiIconUtils {

    /**
     * Resolves the type index to a drawable and hands it to BitmapDescriptorFactory.fromResource.
     */
    public static BitmapDescriptor getPoiMarkerIcon(int typeIndex) {
        return BitmapDescriptorFactory.fromResource(getPoiDrawableRes(typeIndex));
    }

    /**
     * Index n maps to the drawable numbered n+1, zero-padded to two digits; for example, 9 gives
     * poi10.
     */
    private static int getPoiDrawableRes(int typeIndex) {
        switch (typeIndex) {
            case 0: return R.drawable.theme_ivi_googlemap_list_ic_poi01;
            case 1: return R.drawable.theme_ivi_googlemap_list_ic_poi02;
            case 2: return R.drawable.theme_ivi_googlemap_list_ic_poi03;
            case 3: return R.drawable.theme_ivi_googlemap_list_ic_poi04;
            case 4: return R.drawable.theme_ivi_googlemap_list_ic_poi05;
            case 5: return R.drawable.theme_ivi_googlemap_list_ic_poi06;
            case 6: return R.drawable.theme_ivi_googlemap_list_ic_poi07;
            case 7: return R.drawable.theme_ivi_googlemap_list_ic_poi08;
            case 8: return R.drawable.theme_ivi_googlemap_list_ic_poi09;
            case 9: return R.drawable.theme_ivi_googlemap_list_ic_poi10;
            case 10: return R.drawable.theme_ivi_googlemap_list_ic_poi11;
            case 11: return R.drawable.theme_ivi_googlemap_list_ic_poi12;
            case 12: return R.drawable.theme_ivi_googlemap_list_ic_poi13;
            case 13: return R.drawable.theme_ivi_googlemap_list_ic_poi14;
            case 14: return R.drawable.theme_ivi_googlemap_list_ic_poi15;
            case 15: return R.drawable.theme_ivi_googlemap_list_ic_poi16;
            case 16: return R.drawable.theme_ivi_googlemap_list_ic_poi17;
            case 17: return R.drawable.theme_ivi_googlemap_list_ic_poi18;
            case 18: return R.drawable.theme_ivi_googlemap_list_ic_poi19;
            case 19: return R.drawable.theme_ivi_googlemap_list_ic_poi20;
            // Negative indices and indices above 19 reuse the same icon as 19.
            default: return R.drawable.theme_ivi_googlemap_list_ic_poi20;
        }
    }
}
