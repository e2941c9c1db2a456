/*
 * Application subclass that also owns an app-wide ViewModelStore; the store is created in onCreate
 * after the superclass setup, so getViewModelStore returns null before that.
 */
package com.mideto.base;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.mideto.skin.base.SkinBaseApplication;

public class BaseApplication extends SkinBaseApplication implements ViewModelStoreOwner {

    private ViewModelStore viewModelStore;

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModelStore = new ViewModelStore();
    }

    public boolean ready = true;
}
