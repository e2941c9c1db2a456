/*
 * Base type for one cell of the staggered grid: each subclass supplies a layout resource, a view
 * type and its binding code, and is identified by its string key. The adapter calls onCreate when
 * it inflates a holder for the item's type, and onBindViewHolder on every bind. On each bind the
 * adapter also installs an ActionListener, so that notifyItemChanged on the item asks the adapter
 * to redraw it. Until that listener is set, notifyItemChanged does nothing.
 */
package net.fennora.custom.home.staggered_grid;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import net.fennora.custom.home.HomeLogger;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ActionListener;
import holder.ViewHolderFinder;

/**
 * StaggeredGrid item.
 *
 * In the StaggeredRecyclerAdapter the StaggeredGridItem always be the generic of the class.
 */
public abstract class StaggeredGridItem {
    @Nullable
    public ActionListener mStaggeredActionListener;

    /**
     * Identity of the item: hashCode, the log tag, the JSON form and the view tag set by the
     * adapter all come from this value.
     */
    @NonNull
    public final String key;

    public StaggeredGridItem(@NonNull String key) {
        this.key = key;
    }

    public abstract int getItemLayout();

    public abstract int getItemType();

    /**
     * Returning true makes the adapter stretch the cell across all spans instead of one column.
     */
    public boolean isSingleLine() {
        return false;
    }

    public abstract void onBindViewHolder(@NonNull ViewHolderFinder holder, int position);

    @NonNull
    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public void notifyItemChanged() {
        if (mStaggeredActionListener != null) {
            mStaggeredActionListener.onItemChanged();
        }
    }

    public void onCreate(@NonNull ViewHolderFinder holder) {
        HomeLogger.INSTANCE.debug(key, "onCreate()");
    }

    public void onDestroy() {
        HomeLogger.INSTANCE.debug(key, "onDestroy()");
    }

    /**
     * The default handler only logs, and returns true to report the message as handled.
     */
    public boolean onReceiveMessage(@NonNull Message msg) {
        HomeLogger.INSTANCE.debug(key, "onReceiveMessage()");
        return true;
    }

    public void setStaggeredActionListener(ActionListener actionListener) {
        mStaggeredActionListener = actionListener;
    }

    @NonNull
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();

        // Only the key is written. A JSONException from put is printed, and the object is still
        // returned, possibly empty.
        try {
            json.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
