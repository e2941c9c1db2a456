/*
 * Activity base that routes layout inflation through a SkinInflaterFactory and keeps the activity
 * registered with SkinManager, so that a skin change reaches it through onThemeUpdate. On create
 * it installs the factory, tints the status bar and, when an external skin is active, swaps the
 * activity's Resources for a SkinResources wrapper by writing AppCompatActivity's private
 * mResources field through reflection. It registers in onResume and unregisters in onDestroy,
 * where the factory is also cleaned. Each theme update reapplies the attributes the factory
 * collected and rebuilds or unwinds the Resources wrapper to match the skin.
 */
package com.mideto.skin.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.mideto.skin.ISkinUpdate;
import com.mideto.skin.SkinConfig;
import com.mideto.skin.loader.SkinInflaterFactory;
import com.mideto.skin.loader.SkinManager;
import com.mideto.skin.loader.SkinResources;
import com.mideto.skin.utils.SkinL;

import java.lang.reflect.Field;

/**
 * 基类activity，生命周期注册解绑
 */
public class SkinBaseActivity extends AppCompatActivity implements ISkinUpdate {
    private static final String TAG = "SkinBaseActivity";
    private SkinInflaterFactory mSkinInflaterFactory;

    /**
     * The given name must belong to an ancestor class, because the loop climbs until a name
     * matches and has no other stop.
     */
    private Class<AppCompatActivity> getSuperClassByName(String skinBaseActivity) {
        Class<?> clazz = getClass().getSuperclass();
        while (!clazz.getName().equals(skinBaseActivity)) {
            clazz = clazz.getSuperclass();
        }
        return (Class<AppCompatActivity>) clazz;
    }

    private void setResources(Resources resources) {
        try {
            Class<?> skinBaseActivity = getSuperClassByName(AppCompatActivity.class.getName());
            Field mResourcesField = skinBaseActivity.getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            mResourcesField.set(this, resources);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改资源.
     */
    private void setSkinResources() {
        Resources origin = getResources();
        // Unwrapping first means repeated calls wrap the original Resources instead of nesting one
        // wrapper inside another.
        if (origin instanceof SkinResources) {
            origin = ((SkinResources) origin).getOriginResources();
        }
        Resources resources = new SkinResources(origin);
        setResources(resources);
    }

    /**
     * 修改状态栏颜色
     */
    public void changeStatusColor() {
        if (SkinConfig.isCanChangeStatusColor()) {
            int color = SkinManager.getInstance().getColorPrimaryDark();
            if (color == -1) return;
            Window window = getWindow();
            // The status bar color only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mSkinInflaterFactory = new SkinInflaterFactory(this);
        // This is set before super.onCreate because a LayoutInflater accepts only one factory, and
        // AppCompat's own setup would otherwise claim it first.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), mSkinInflaterFactory);
        super.onCreate(savedInstanceState);
        changeStatusColor();
        if (SkinManager.getInstance().isExternalSkin()) {
            setSkinResources();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        SkinManager.getInstance().detach(this);
        // Runs after detach, so a skin update can no longer reach the factory once it has been
        // cleaned.
        mSkinInflaterFactory.clean();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册
        SkinManager.getInstance().attach(this);
    }

    public SkinInflaterFactory getInflaterFactory() {
        return mSkinInflaterFactory;
    }

    @Override
    public void onThemeUpdate() {
        SkinL.i(TAG, "onThemeUpdate");
        // Views are reskinned before the Resources swap, so the swap affects only later resource
        // lookups.
        mSkinInflaterFactory.applySkin();
        changeStatusColor();
        if (SkinManager.getInstance().isExternalSkin()) {
            setSkinResources();
        } else {
            Resources resources = getResources();
            // When the skin returns to the built-in one, an existing wrapper is replaced by the
            // Resources it wraps.
            if (resources instanceof SkinResources) {
                setResources(((SkinResources) resources).getOriginResources());
            }
        }
    }
}
