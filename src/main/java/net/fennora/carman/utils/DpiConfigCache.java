package net.fennora.carman.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.DpiConfigPresenter;
import net.fennora.carman.common.base.ResolutionDpi;

/**
 * The table of screen densities per channel and resolution, kept in the preferences between runs
 * ("sp_dpi_config_cache", JSON) and handed to DpiConfigPresenter at start.
 */
public class DpiConfigCache {
    static final String KEY = "sp_dpi_config_cache";

    public static void restoreToPresenter() {
        String json = SpUtil.getString(AppContext.getApplication(), KEY, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<ResolutionDpi> list = GsonUtils.fromJson(json, new TypeToken<List<ResolutionDpi>>() {
        }.getType());
        DpiConfigPresenter.getInstance().saveResolutionDpi(list);
    }
}
