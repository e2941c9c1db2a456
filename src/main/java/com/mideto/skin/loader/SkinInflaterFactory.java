/*
 * Creates views for a skinnable page's inflater and records which of them take a skin. The
 * activity's AppCompat delegate makes each view first. For a view whose layout sets
 * skin:enable="true", this class makes the view itself when the delegate returns null, then keeps
 * its @-referenced background, textColor and src attributes as SkinAttr entries per view. A newly
 * recorded view gets the skin at once if SkinManager holds an external one. applySkin re-applies
 * every recorded view later, and clean drops the records.
 */
package com.mideto.skin.loader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mideto.skin.SkinConfig;
import com.mideto.skin.attr.base.SkinAttr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout inflater factory of a skinnable page: creates views as AppCompat does, keeps the
 * skinnable attributes of each view marked skin:enable="true", and applies the skin to them.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private final AppCompatActivity activity;
    /**
     * Kept in inflation order; the map holds strong references to the views until clean() runs.
     */
    private final Map<View, List<SkinAttr>> skinItems = new LinkedHashMap<>();

    public SkinInflaterFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = activity.getDelegate().createView(parent, name, context, attrs);
        // Unmarked views go back exactly as the delegate made them, null included, so the inflater
        // falls back to its own creation for them.
        if (!attrs.getAttributeBooleanValue(SkinConfig.NAMESPACE, SkinConfig.ATTR_SKIN_ENABLE, false)) return view;
        if (view == null) view = createView(name, context, attrs);
        if (view != null) parseSkinAttrs(context, attrs, view);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // A dotted tag is a full class name; a bare tag such as TextView is tried under each
            // prefix in turn, android.widget.TextView first.
            if (name.contains(".")) return inflater.createView(name, null, attrs);
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                    // try the next package
                }
            }
        } catch (Exception ignored) {
            // left to the inflater
        }
        // Null when no prefix fits or creation failed; the caller then records nothing for this
        // view.
        return null;
    }

    private void parseSkinAttrs(Context context, AttributeSet attrs, View view) {
        Resources res = context.getResources();
        List<SkinAttr> viewAttrs = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            // Only resource references count: a compiled layout gives them as "@" plus the decimal
            // id, so "@123" parses to 123. Theme attributes starting with "?" and literal values
            // are skipped.
            if (value == null || !value.startsWith("@")) continue;
            try {
                int id = Integer.parseInt(value.substring(1));
                SkinAttr attr = SkinAttr.create(attrs.getAttributeName(i), id,
                        res.getResourceEntryName(id), res.getResourceTypeName(id));
                if (attr != null) viewAttrs.add(attr);
            } catch (NumberFormatException | Resources.NotFoundException ignored) {
                // not a resource reference
            }
        }
        // A marked view with no skinnable reference is not kept, so applySkin never visits it.
        if (viewAttrs.isEmpty()) return;
        skinItems.put(view, viewAttrs);
        // With the built-in skin the inflated values already match, so nothing is applied now.
        if (SkinManager.getInstance().isExternalSkin()) apply(view, viewAttrs);
    }

    public void applySkin() {
        // Replays each view's saved attributes in the order the views were inflated.
        for (Map.Entry<View, List<SkinAttr>> item : skinItems.entrySet()) apply(item.getKey(), item.getValue());
    }

    private static void apply(View view, List<SkinAttr> attrs) {
        for (SkinAttr attr : attrs) attr.apply(view);
    }

    /**
     * After this, applySkin reaches only views inflated later.
     */
    public void clean() {
        skinItems.clear();
    }
}
