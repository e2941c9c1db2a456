/*
 * Fills a sharing form's views from a track entity, a way point entity and two Boolean flags. Each
 * setter stores its value, sets one bit in mDirtyFlags under the object's lock and asks for a
 * rebind. executeBindings then takes and clears those bits in one locked step and updates only the
 * views whose bits were set. The flags start with every bit set, so the first pass writes every
 * bound view.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_share_data: maps its views by their ids and shows its values in them.
 */
public class ViewShareDataBindingImpl extends ViewShareDataBinding {
    /**
     * Gives each view id its slot in the bindings array; slot 0 is the root, so the six ids take
     * slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.edt_description, 2);
        sViewsWithIds.put(R.id.agree_panel, 3);
        sViewsWithIds.put(R.id.agree_check, 4);
        sViewsWithIds.put(R.id.agree_link, 5);
        sViewsWithIds.put(R.id.btn_submit, 6);
    }
    /**
     * Bits 0x1 track entity, 0x2 way point entity, 0x4 map-ready flag and 0x8 share flag; -1L
     * marks all of them as pending.
     */
    private long mDirtyFlags = -1L;

    public ViewShareDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 7 slots, the root plus the six mapped ids, and passes the filled array to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ViewShareDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while a setter or invalidateAll has run since the last executeBindings cleared
            // the bits.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id and stores nothing, so values reach this binding through the
        // typed setters below.
        return false;
    }

    @Override
    public void setTrackEntity(@Nullable com.mideto.map.sdk.db.entity.TrackEntity trackEntity) {
        this.trackEntity = trackEntity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setWayPointEntity(@Nullable com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntity) {
        this.wayPointEntity = wayPointEntity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setMapReady(@Nullable java.lang.Boolean mapReady) {
        this.mapReady = mapReady;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setShareEnabled(@Nullable java.lang.Boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes 0 observed fields, so there are no field-change callbacks to act
        // on here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Copying and clearing under the same lock the setters use means a setter running
            // during the view updates leaves a fresh bit for the next rebind.
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mideto.map.sdk.db.entity.TrackEntity trackEntityValue = this.trackEntity;
        com.mideto.map.sdk.db.entity.WayPointEntity wayPointEntityValue = this.wayPointEntity;
        // safeUnbox turns a null Boolean into false, so an unset map-ready flag hides the agree
        // panel and an unset share flag unchecks the box.
        boolean mapReadyValue = safeUnbox(this.mapReady);
        boolean shareEnabledValue = safeUnbox(this.shareEnabled);
        // Runs when either entity changes (mask 0x3). The track's name is used whenever the track
        // is non-null; only a null track falls back to the way point's name, and both null clear
        // the title. Example: no track and a way point named A gives A, while a track whose name
        // is null gives null even with a way point set.
        if ((dirty & 0x3L) != 0) { androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, trackEntityValue != null ? trackEntityValue.getName() : wayPointEntityValue != null ? wayPointEntityValue.getName() : null); }
        if ((dirty & 0x4L) != 0) { agreePanel.setVisibility((mapReadyValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8L) != 0) { agreeCheck.setChecked(shareEnabledValue); }
    }
}
