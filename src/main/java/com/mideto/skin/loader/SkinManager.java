/*
 * Holds the app's single skin state: the loaded skin's Resources and package name, plus the pages
 * to notify. loadSkin copies the named asset from skin/ into the cache directory and reads its
 * package info. It then builds Resources over the file through a new AssetManager given the path
 * by reflection. Only after that does it swap the skin in, save its name and notify observers;
 * restoreDefaultTheme clears it. Colour and drawable lookups map an app resource id to the skin's
 * resource of the same entry name and type. They fall back to the app's own resource when no skin
 * is loaded or the skin lacks that name.
 */
package com.mideto.skin.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.mideto.skin.ISkinUpdate;
import com.mideto.skin.SkinConfig;
import com.mideto.skin.SkinLoaderListener;
import com.mideto.skin.utils.ResourcesCompat;
import com.mideto.skin.utils.SkinL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a skin (a resource apk shipped in the app's assets under skin/), hands out its colours and
 * drawables in place of the app's ones of the same name, and tells the attached pages to re-skin.
 */
public class SkinManager {
    private static final String TAG = "SkinManager";
    private static final String SKIN_DIR = "skin";
    private static final SkinManager INSTANCE = new SkinManager();

    /**
     * Notified in attach order; attach ignores an observer already present.
     */
    private final List<ISkinUpdate> observers = new ArrayList<>();
    /**
     * Filled lazily from Utils.getApp(), so lookups also work before init.
     */
    private Context context;
    private Resources skinResources;
    private String skinPackageName;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Picks up the skin that was in use last time, if any. */
    public void init() {
        context = Utils.getApp();
        String skin = SkinConfig.getSkinPath();
        // Skipped when a skin is already loaded, so a second init does not reload it; with no
        // listener, a failed load is only logged.
        if (!TextUtils.isEmpty(skin) && skinResources == null) loadSkin(skin, null);
    }

    public void attach(ISkinUpdate observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    public boolean isExternalSkin() {
        return skinResources != null;
    }

    /** Loads the skin of this name and, where it loads, makes it the one in use. */
    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (context == null) context = Utils.getApp();
        if (listener != null) listener.onStart();
        try {
            // The asset is copied to cacheDir/skin/<name> because addAssetPath and
            // getPackageArchiveInfo take a file path, not a stream.
            File file = new File(new File(context.getCacheDir(), SKIN_DIR), skinName);
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(SKIN_DIR + File.separator + skinName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            android.content.pm.PackageInfo info =
                    context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, file.getPath());
            Resources app = context.getResources();
            Resources loaded = ResourcesCompat.getResources(assets, app.getDisplayMetrics(), app.getConfiguration());
            // A file that is not an apk or cannot back Resources leaves the previous skin in
            // place, since the fields are set only below.
            if (info == null || loaded == null) throw new IllegalStateException("not a skin: " + skinName);
            skinResources = loaded;
            skinPackageName = info.packageName;
            // Saved only after a successful load, so init reloads this skin on the next start.
            SkinConfig.saveSkinPath(skinName);
            if (listener != null) listener.onSuccess();
            // onSuccess runs before the observers re-skin.
            notifySkinUpdate();
        } catch (Exception e) {
            SkinL.e(TAG, "loadSkin " + skinName + ": " + e);
            // A null exception message reaches the listener as the string "null".
            if (listener != null) listener.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Back to the app's own resources. */
    public void restoreDefaultTheme() {
        // The empty path makes init skip loading on the next start.
        SkinConfig.saveSkinPath("");
        skinResources = null;
        skinPackageName = null;
        notifySkinUpdate();
    }

    public void notifySkinUpdate() {
        // Iterates over a copy, so an observer may attach or detach during its own callback.
        for (ISkinUpdate observer : new ArrayList<>(observers)) observer.onThemeUpdate();
    }

    /** The skin's colorPrimaryDark, or -1 where no skin gives one. */
    public int getColorPrimaryDark() {
        // The caller must treat -1 as "no value".
        if (skinResources == null) return -1;
        int id = skinResources.getIdentifier("colorPrimaryDark", "color", skinPackageName);
        return id == 0 ? -1 : skinResources.getColor(id, null);
    }

    public int getColor(int resId) {
        int skinId = skinId(resId);
        // With a skin loaded, an app colour named "primary" resolves to the skin's color/primary
        // if the skin has one, otherwise to the app's colour.
        return skinId == 0 ? ContextCompat.getColor(app(), resId) : skinResources.getColor(skinId, null);
    }

    public ColorStateList getColorStateList(int resId) {
        int skinId = skinId(resId);
        return skinId == 0 ? ContextCompat.getColorStateList(app(), resId) : skinResources.getColorStateList(skinId, null);
    }

    public Drawable getDrawable(int resId, Resources.Theme theme, Resources resources) {
        int skinId = skinId(resId);
        // On a miss the caller's resources are used; SkinResources passes its original ones, so
        // the call does not loop back into SkinResources itself.
        if (skinId == 0) return (resources != null ? resources : app().getResources()).getDrawable(resId, theme);
        // The caller's theme is not applied to a drawable taken from the skin.
        return skinResources.getDrawable(skinId, null);
    }

    /** The id in the skin of the resource of the same name and type, or 0. */
    private int skinId(int resId) {
        if (skinResources == null) return 0;
        Resources res = app().getResources();
        // getResourceEntryName throws Resources.NotFoundException for an id the app does not
        // define; getIdentifier returns 0 when the skin lacks the name.
        return skinResources.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), skinPackageName);
    }

    private Context app() {
        if (context == null) context = Utils.getApp();
        return context;
    }
}
