/*
 * Wraps a private SharedPreferences file named vm2_holder_data with typed put and get helpers plus
 * remove and clear, and writes synchronously with commit(). enableVm2() separately gates a feature
 * on the platform version.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.base.AppContext;

import org.jetbrains.annotations.NotNull;

public class Vm2HolderSpUtils {
    public static final String FILE_NAME = "vm2_holder_data";


    //vm1启动进入Thirdapp,保存位置
    public static String SP_VM2_THIRDAPP_POSITION = "vm1_sp_thirdapp_postiion";



    public static void put(@NonNull final Context ctx, String key, Object data) {
        SharedPreferences.Editor editor = Vm2HolderSpUtils.getSharedPreferencesEditor(ctx);

        // Picks the editor method by runtime type and stores unlisted types as their toString()
        // text. A null value falls through to that branch, so data must be non-null.
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            editor.putString(key, data.toString());
        }
        // commit() writes synchronously on the calling thread, and its success flag is discarded.
        editor.commit();
    }


    public static void remove(@NonNull final Context ctx, String key) {
        Vm2HolderSpUtils.getSharedPreferencesEditor(ctx).remove(key).commit();
    }

    public static void clear(@NonNull final Context ctx) {
        Vm2HolderSpUtils.getSharedPreferencesEditor(ctx).clear().commit();
    }

    public static boolean contains(Context ctx, String key) {
        return Vm2HolderSpUtils.getSharedPreferences(ctx).contains(key);
    }


    @NotNull
    public static String getString(Context ctx, String key, String defaultValue) {
        String data = Vm2HolderSpUtils.getSharedPreferences(ctx).getString(key, defaultValue);
        // A null can reach here only when defaultValue is null and the key is missing; it becomes
        // "" to keep the @NotNull contract.
        return data == null ? "" : data;
    }


    public static int getInt(Context ctx, String key, int defaultValue) {
        // As with SharedPreferences generally, reading a key stored with another type throws
        // ClassCastException.
        return Vm2HolderSpUtils.getSharedPreferences(ctx).getInt(key, defaultValue);
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        return Vm2HolderSpUtils.getSharedPreferences(ctx).getFloat(key, defaultValue);
    }


    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return Vm2HolderSpUtils.getSharedPreferences(ctx).getBoolean(key, defaultValue);
    }


    public static long getLong(Context ctx, String key, long defaultValue) {
        return Vm2HolderSpUtils.getSharedPreferences(ctx).getLong(key, defaultValue);
    }




    @NotNull
    private static SharedPreferences getSharedPreferences(@Nullable Context ctx) {
        // Readers accept a null context and fall back to the application. Writers use ctx
        // directly, so a null context there throws.
        if (ctx == null) {
            ctx = AppContext.getApplication();
        }
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }


    private static SharedPreferences.Editor getSharedPreferencesEditor(@NonNull final Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    public static boolean enableVm2() {
        // SDK_INT 29 (Q) or lower gives false, and 30 or higher gives true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) { //android 11以下版本
            L.d("Vm2HolderSpUtils", "not enableVm, SDK_INT = " + Build.VERSION.SDK_INT);
            return false;
        }

        return true;
    }

}
