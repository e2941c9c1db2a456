/*
 * Binds a floating column of nine image buttons, three of whose visibility and one of whose image
 * follow the inputs. Every setter stores its value, sets its dirty bit and requests a rebind.
 * executeBindings snapshots and clears the mask under the instance lock and updates only the views
 * whose bits changed. Flags map to VISIBLE or GONE, with null meaning false, and drawableOne and
 * drawableTwo become the normal and pressed image of buttonFour.
 */
package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_offline_floating_with_group: maps its views by their ids and shows its values in them.
 */
public class ViewOfflineFloatingWithGroupBindingImpl extends ViewOfflineFloatingWithGroupBinding {
    /**
     * Slot numbers match the bindings indexes cast in the private constructor; the root takes slot
     * 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.button_one, 1);
        sViewsWithIds.put(R.id.button_two, 2);
        sViewsWithIds.put(R.id.button_three, 3);
        sViewsWithIds.put(R.id.button_four, 4);
        sViewsWithIds.put(R.id.button_five, 5);
        sViewsWithIds.put(R.id.button_six, 6);
        sViewsWithIds.put(R.id.button_seven, 7);
        sViewsWithIds.put(R.id.button_eight, 8);
        sViewsWithIds.put(R.id.button_nine, 9);
    }
    /**
     * Bits: text 0x1, scale 0x2, flagOne 0x4, flagTwo 0x8, flagThree 0x10, flagFour 0x20,
     * drawableOne 0x40, drawableTwo 0x80; starting at all ones applies every input once.
     */
    private long mDirtyFlags = -1L;

    public ViewOfflineFloatingWithGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus the nine buttons mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ViewOfflineFloatingWithGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to ImageButton, so a mapped id on another view type fails
        // construction.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[9]
        );
        ((View) bindings[0]).setTag(null);
        // Ties the binding to the root view and queues the first complete pass.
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
            // Reports work while any input's bit is still set.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id; the typed setters are the only entry points.
        return false;
    }

    public void setText(@Nullable java.lang.String text) {
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    public void setScale(@Nullable java.lang.Float scale) {
        this.scale = scale;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setFlagOne(@Nullable java.lang.Boolean flagOne) {
        this.flagOne = flagOne;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setFlagTwo(@Nullable java.lang.Boolean flagTwo) {
        this.flagTwo = flagTwo;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setFlagThree(@Nullable java.lang.Boolean flagThree) {
        this.flagThree = flagThree;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    public void setFlagFour(@Nullable java.lang.Boolean flagFour) {
        this.flagFour = flagFour;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    /**
     * Bit 0x40 joins drawableTwo's 0x80 in mask 0xc0 for buttonFour's image.
     */
    @Override
    public void setDrawableOne(@Nullable android.graphics.drawable.Drawable drawableOne) {
        this.drawableOne = drawableOne;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    @Override
    public void setDrawableTwo(@Nullable android.graphics.drawable.Drawable drawableTwo) {
        this.drawableTwo = drawableTwo;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            // Reading and clearing under the lock means a setter that runs mid-pass sets its bit
            // again and gets another pass.
            mDirtyFlags = 0;
        }
        java.lang.String textValue = this.text;
        java.lang.Float scaleValue = this.scale;
        boolean flagOneValue = safeUnbox(this.flagOne);
        boolean flagTwoValue = safeUnbox(this.flagTwo);
        boolean flagThreeValue = safeUnbox(this.flagThree);
        boolean flagFourValue = safeUnbox(this.flagFour);
        android.graphics.drawable.Drawable drawableOneValue = this.drawableOne;
        android.graphics.drawable.Drawable drawableTwoValue = this.drawableTwo;
        // flagOne drives buttonTwo, flagTwo buttonThree and flagThree buttonSeven; a null flag
        // hides its button.
        if ((dirty & 0x4L) != 0) { buttonTwo.setVisibility((flagOneValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8L) != 0) { buttonThree.setVisibility((flagTwoValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x10L) != 0) { buttonSeven.setVisibility((flagThreeValue) ? View.VISIBLE : View.GONE); }
        // Rebuilt whenever either drawable changes. The pressed entry must precede the empty-state
        // fallback, since a StateListDrawable stops at the first match. If drawableOne is null the
        // button shows only while pressed, and with both null it has no image.
        if ((dirty & 0xc0L) != 0) { { android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable(); if (drawableTwoValue != null) icon.addState(new int[] {android.R.attr.state_pressed}, drawableTwoValue); if (drawableOneValue != null) icon.addState(new int[0], drawableOneValue); buttonFour.setImageDrawable(icon); } }
    }
}
