/*
 * Switches a view to software rendering only on Samsung devices running API level 29; a null view
 * and all other devices are left unchanged.
 */
package net.fennora.carman.utils;

import android.os.Build;
import android.view.View;

public class HardwareAcceleratorUtil {
    private static final String TAG = "HardwareAcceleratorUtil";
    private static boolean isSamsungAndroid10(){
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == 29;
    }

    /**
     * 10.0=api29
     * 三星 Android 10 手机上关闭该 view 的硬件加速
     */
    public static void setLayerType(View view){
        if(view != null && isSamsungAndroid10()){
            L.d(TAG,"isSamsungAndroid10 setLayerType LAYER_TYPE_SOFTWARE");
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
