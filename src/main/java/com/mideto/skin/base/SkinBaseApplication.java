package com.mideto.skin.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.mideto.skin.loader.SkinManager;

/**
 * Application base that sets up the utility library and then SkinManager once, at process start.
 */
public class SkinBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        SkinManager.getInstance().init();
    }
}
