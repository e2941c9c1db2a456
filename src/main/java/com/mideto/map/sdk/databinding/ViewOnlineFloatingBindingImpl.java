/*
 * Inflated views of an overlay with ten image buttons, two guidelines and a text view are bound
 * here to nullable flags and two drawables. The constructor collects the views by id into one
 * array and passes them to the base class. Each setter stores its value, sets its own bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes a snapshot of those bits and
 * clears them. It then updates only the views whose bits were set: the flags decide whether a view
 * is visible, and the drawables become a pressed-aware icon.
 */
package com.mideto.map.sdk.databinding;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

/**
 * Binds layout view_online_floating: maps its views by their ids and shows its values in them.
 */
public class ViewOnlineFloatingBindingImpl extends ViewOnlineFloatingBinding {
    /**
     * Maps each layout id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * these ids use slots 1 to 13, and the 14 passed below is those thirteen plus the root.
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
        sViewsWithIds.put(R.id.button_ten, 10);
        sViewsWithIds.put(R.id.guideline_one, 11);
        sViewsWithIds.put(R.id.guideline_two, 12);
        sViewsWithIds.put(R.id.text_view, 13);
    }
    /**
     * Each bit records that one setter's value changed since the last pass. The starting value of
     * -1L sets every bit, so the first executeBindings applies every binding, not only the ones
     * tested later.
     */
    private long mDirtyFlags = -1L;

    public ViewOnlineFloatingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array returned by mapBindings is read in the private constructor by fixed index, so
        // the casts there must agree with the slots in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ViewOnlineFloatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
            , (android.widget.ImageButton) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.TextView) bindings[13]
        );
        ((View) bindings[0]).setTag(null);
        // Ties this binding to its root view before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting all bits forces a full refresh on the next pass, whatever changed before.
            mDirtyFlags = -1L;
        }
        // The rebind is requested outside the lock, so the lock is only held while the bits
        // change.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true while any bit is still set, from a setter or from invalidateAll, and
            // false only after executeBindings has cleared them.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is accepted through this generic id-based path, so values must be set
        // through the typed setters below.
        return false;
    }

    @Override
    public void setFlagOne(@Nullable java.lang.Boolean flagOne) {
        this.flagOne = flagOne;
        synchronized (this) {
            // The pattern for every setter is to store the value first, then set the bit under the
            // lock, then request a rebind. For example, setFlagOne(true) sets bit 0x1, and the
            // next pass shows buttonOne.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }
    @Override
    public void setFlagTwo(@Nullable java.lang.Boolean flagTwo) {
        this.flagTwo = flagTwo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }
    @Override
    public void setFlagThree(@Nullable java.lang.Boolean flagThree) {
        this.flagThree = flagThree;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }
    @Override
    public void setFlagFour(@Nullable java.lang.Boolean flagFour) {
        this.flagFour = flagFour;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }
    @Override
    public void setDrawableOne(@Nullable android.graphics.drawable.Drawable drawableOne) {
        this.drawableOne = drawableOne;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }
    @Override
    public void setDrawableTwo(@Nullable android.graphics.drawable.Drawable drawableTwo) {
        this.drawableTwo = drawableTwo;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        requestRebind();
    }
    public void setText(@Nullable java.lang.String text) {
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        requestRebind();
    }
    public void setScale(@Nullable java.lang.Float scale) {
        this.scale = scale;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        requestRebind();
    }
    @Override
    public void setFlagFive(@Nullable java.lang.Boolean flagFive) {
        this.flagFive = flagFive;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        requestRebind();
    }
    @Override
    public void setFlagSix(@Nullable java.lang.Boolean flagSix) {
        this.flagSix = flagSix;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        requestRebind();
    }
    @Override
    public void setFlagSeven(@Nullable java.lang.Boolean flagSeven) {
        this.flagSeven = flagSeven;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        requestRebind();
    }
    @Override
    public void setFlagEight(@Nullable java.lang.Boolean flagEight) {
        this.flagEight = flagEight;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        requestRebind();
    }
    @Override
    public void setFlagNine(@Nullable java.lang.Boolean flagNine) {
        this.flagNine = flagNine;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so changes inside a stored value never trigger a rebind
        // by themselves; only a new setter call does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // The bits are read and cleared together under the lock. A setter that runs during this
        // pass either lands in this snapshot or sets a fresh bit for the next pass, so no change
        // is lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null Boolean into false, so a flag that was never set or was set to
        // null hides its view.
        boolean flagOneValue = safeUnbox(this.flagOne);
        boolean flagTwoValue = safeUnbox(this.flagTwo);
        boolean flagThreeValue = safeUnbox(this.flagThree);
        boolean flagFourValue = safeUnbox(this.flagFour);
        android.graphics.drawable.Drawable drawableOneValue = this.drawableOne;
        android.graphics.drawable.Drawable drawableTwoValue = this.drawableTwo;
        java.lang.String textValue = this.text;
        java.lang.Float scaleValue = this.scale;
        boolean flagFiveValue = safeUnbox(this.flagFive);
        boolean flagSixValue = safeUnbox(this.flagSix);
        boolean flagSevenValue = safeUnbox(this.flagSeven);
        boolean flagEightValue = safeUnbox(this.flagEight);
        boolean flagNineValue = safeUnbox(this.flagNine);
        // GONE removes the view from the layout, so hidden buttons take up no space. Each line
        // runs only when its own bit is set in the snapshot.
        if ((dirty & 0x1L) != 0) { buttonOne.setVisibility((flagOneValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x2L) != 0) { buttonTwo.setVisibility((flagTwoValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x4L) != 0) { buttonFour.setVisibility((flagThreeValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x8L) != 0) { buttonFive.setVisibility((flagFourValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x100L) != 0) { buttonSix.setVisibility((flagFiveValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x200L) != 0) { buttonThree.setVisibility((flagSixValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x400L) != 0) { textView.setVisibility((flagSevenValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x800L) != 0) { buttonSeven.setVisibility((flagEightValue) ? View.VISIBLE : View.GONE); }
        if ((dirty & 0x1000L) != 0) { buttonEight.setVisibility((flagNineValue) ? View.VISIBLE : View.GONE); }
        // The mask 0x30 covers drawableOne (0x10) and drawableTwo (0x20), so a change to either
        // rebuilds the whole icon. The pressed state is added first because StateListDrawable uses
        // the first state that matches, and the empty state array matches every state. If both
        // drawables are null, an empty StateListDrawable is still set.
        if ((dirty & 0x30L) != 0) { { android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable(); if (drawableTwoValue != null) icon.addState(new int[] {android.R.attr.state_pressed}, drawableTwoValue); if (drawableOneValue != null) icon.addState(new int[0], drawableOneValue); buttonFive.setImageDrawable(icon); } }
    }
}
