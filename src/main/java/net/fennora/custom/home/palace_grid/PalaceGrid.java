/*
 * Holds one grid entry: a fixed key, title and item class, plus a settable icon resource id,
 * drawable, attached object and checked flag. Equality and hashing use only the key, so entries
 * with the same key but different titles count as one element in sets and maps. toJson writes key,
 * title, icon id, item class name and the attached object; toString returns that JSON text.
 */
package net.fennora.custom.home.palace_grid;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PalaceGrid {
    public final String key;
    public final String title;
    public       int iconResId;
    public Object object;
    public final Class itemClass;
    public Drawable icon;
    private boolean checked = false; // 选中状态

    public PalaceGrid(String key, String title, Class itemClass) {
        this(key, title, 0, itemClass);
    }

    public PalaceGrid(String key, String title, int iconResId, Class itemClass) {
        this.key = key;
        this.title = title;
        this.iconResId = iconResId;
        this.itemClass = itemClass;
    }

    public Object getObject() {
        return object;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("title", title);
            jsonObject.put("iconResId", iconResId);
            jsonObject.put("itemClass", itemClass.getName());
            // A null object is left out, so "obj" is then absent rather than null.
            if (object != null) {
                jsonObject.put("obj",object);
            }
        } catch (JSONException e) {
            // A failed put is only printed; the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PalaceGrid that = (PalaceGrid) o;
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
