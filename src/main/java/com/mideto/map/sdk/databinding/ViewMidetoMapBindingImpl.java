/*
 * Pushes the ten map-screen variables into the views. Each setter stores its value, sets its own
 * dirty bit under the object lock, notifies property listeners and schedules a rebind.
 * executeBindings later takes and clears all bits in one step, reads the ten fields, and reruns
 * only the view updates whose bits are set. Bit 0x400 is the full-refresh bit. invalidateAll sets
 * it and every update block tests for it, so the resource-only updates (compass background and
 * icons, overlay color) run on that bit alone.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ViewMidetoMapBindingImpl extends ViewMidetoMapBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots for the two views found by id rather than by binding tag: map_view goes to 9 and
     * vg_snapshot to 10. mapBindings fills slots 0 to 8 from the binding tags in the layout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_view, 9);
        sViewsWithIds.put(R.id.vg_snapshot, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ViewMidetoMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root at 0, the eight tagged views at 1 to 8, and the two id-mapped
        // views at 9 and 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewMidetoMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot to view: 1 compassButton, 9 mapView, 2 textView, 8 overlayView, 3 topPanel, 5
        // leftPanel, 6 rightPanel, 7 settingView, 10 bottomPanel (vg_snapshot) and 4 contentPanel.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.mapbox.maps.MapView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (com.mideto.map.sdk.ui.view.SettingView) bindings[7]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Clears the binding tags that mapBindings read from the tagged views. mapView and
        // bottomPanel are left alone because they were found by id.
        this.compassButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView.setTag(null);
        this.overlayView.setTag(null);
        this.topPanel.setTag(null);
        this.leftPanel.setTag(null);
        this.rightPanel.setTag(null);
        this.settingView.setTag(null);
        this.contentPanel.setTag(null);
        // Attaches this binding to root, so DataBindingUtil can return it for that view later.
        setRootTag(root);
        // Sets 0x400 so that the first pass applies the resources and every variable, with unset
        // variables shown as 0 or false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x400 is enough, because every update block in executeBindings also
                // tests this bit.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some change has not reached the views yet; there are no child
            // bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Compares the id against each IntCodes constant in turn. An unknown id returns false and
        // changes no state.
        boolean variableSet = true;
        if (IntCodes.rotation == variableId) {
            setRotation((java.lang.Float) variable);
        }
        else if (IntCodes.overlayVisible == variableId) {
            setOverlayVisible((java.lang.Boolean) variable);
        }
        else if (IntCodes.paddingLeft == variableId) {
            setPaddingLeft((java.lang.Integer) variable);
        }
        else if (IntCodes.textVisible == variableId) {
            setTextVisible((java.lang.Boolean) variable);
        }
        else if (IntCodes.paddingBottom == variableId) {
            setPaddingBottom((java.lang.Integer) variable);
        }
        else if (IntCodes.compassSelected == variableId) {
            setCompassSelected((java.lang.Boolean) variable);
        }
        else if (IntCodes.text == variableId) {
            setText((java.lang.String) variable);
        }
        else if (IntCodes.paddingTop == variableId) {
            setPaddingTop((java.lang.Integer) variable);
        }
        else if (IntCodes.paddingEnd == variableId) {
            setPaddingEnd((java.lang.Integer) variable);
        }
        else if (IntCodes.paddingRight == variableId) {
            setPaddingRight((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable java.lang.String Text) {
        // Bit 0x40 feeds only the setText call on textView.
        this.text = Text;
        // The lock keeps this OR from racing with executeBindings, which copies and clears the
        // flags under the same lock.
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Listeners hear of the change before the views update, because the rebind runs later.
        notifyPropertyChanged(IntCodes.text);
        // Schedules the pass instead of binding now, so several setters in a row share one
        // executeBindings with their bits ORed together.
        super.requestRebind();
    }
    @Override
    public void setTextVisible(@Nullable java.lang.Boolean TextVisible) {
        this.textVisible = TextVisible;
        synchronized(this) {
            // Bit 0x8 triggers setVisible on textView.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(IntCodes.textVisible);
        super.requestRebind();
    }
    @Override
    public void setPaddingTop(@Nullable java.lang.Integer PaddingTop) {
        this.paddingTop = PaddingTop;
        synchronized(this) {
            // Bit 0x80 drives the top padding of five views.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(IntCodes.paddingTop);
        super.requestRebind();
    }
    @Override
    public void setRotation(@Nullable java.lang.Float Rotation) {
        this.rotation = Rotation;
        synchronized(this) {
            // Bit 0x1 drives the rotation of compassButton.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.rotation);
        super.requestRebind();
    }
    @Override
    public void setPaddingBottom(@Nullable java.lang.Integer PaddingBottom) {
        // Stores into the paddingRight field under bit 0x10; executeBindings reads that field as
        // its paddingBottom value.
        this.paddingRight = PaddingBottom;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(IntCodes.paddingBottom);
        super.requestRebind();
    }
    @Override
    public void setPaddingLeft(@Nullable java.lang.Integer PaddingLeft) {
        this.paddingLeft = PaddingLeft;
        synchronized(this) {
            // Bit 0x4 is one of the four margin bits in mask 0x714.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntCodes.paddingLeft);
        super.requestRebind();
    }
    @Override
    public void setPaddingEnd(@Nullable java.lang.Integer PaddingEnd) {
        this.paddingEnd = PaddingEnd;
        synchronized(this) {
            // Bit 0x100 is another of the margin bits in mask 0x714.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(IntCodes.paddingEnd);
        super.requestRebind();
    }
    @Override
    public void setPaddingRight(@Nullable java.lang.Integer PaddingRight) {
        // Stores into the paddingBottom field under bit 0x200; executeBindings reads that field
        // back as its paddingRight value.
        this.paddingBottom = PaddingRight;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(IntCodes.paddingRight);
        super.requestRebind();
    }
    @Override
    public void setCompassSelected(@Nullable java.lang.Boolean CompassSelected) {
        this.compassSelected = CompassSelected;
        synchronized(this) {
            // Bit 0x20 drives setInvisible on compassButton.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(IntCodes.compassSelected);
        super.requestRebind();
    }
    @Override
    public void setOverlayVisible(@Nullable java.lang.Boolean OverlayVisible) {
        this.overlayVisible = OverlayVisible;
        synchronized(this) {
            // Bit 0x2 drives setVisible on overlayView.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.overlayVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, because the parent received a local field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that runs during the pass
            // lands in mDirtyFlags and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Float rotation = this.rotation;
        java.lang.Boolean overlayVisible = this.overlayVisible;
        java.lang.Integer paddingLeft = this.paddingLeft;
        java.lang.Boolean textVisible = this.textVisible;
        // Local names follow the bit each field carries. this.paddingRight holds the
        // setPaddingBottom value and so is read as paddingBottom; this.paddingBottom is read as
        // paddingRight just below.
        java.lang.Integer paddingBottom = this.paddingRight;
        java.lang.Boolean compassSelected = this.compassSelected;
        java.lang.String text = this.text;
        java.lang.Integer paddingTop = this.paddingTop;
        java.lang.Integer paddingEnd = this.paddingEnd;
        java.lang.Integer paddingRight = this.paddingBottom;

        // Start values for the unboxed results; a block that is skipped leaves its value unused,
        // because the matching apply block is skipped too.
        float rotationJavaLangFloat0 = 0f;
        boolean overlayVisibleJavaLangBooleanOverlayIsVisibleOverlayViewIsVisible = false;
        int paddingLeftJavaLangInteger = 0;
        int paddingRightPaddingBottom = 0;
        int paddingEndPaddingTop = 0;
        int paddingBottomPaddingRight = 0;
        boolean textVisibleJavaLangBooleanTextIsVisibleTextViewIsVisible = false;
        boolean compassSelectedJavaLangBooleanCompassIsSelectedCompassButtonIsSelected = false;
        int paddingTopJavaLangInteger = 0;

        // Each test pairs one setter's bit with 0x400. Example: after setRotation(90f) alone,
        // dirtyFlags is 0x1, so 0x1 & 0x401 is nonzero and rotation is read, while 0x1 & 0x402 is
        // 0 and overlayVisible is left alone.
        if ((dirtyFlags & 0x401L) != 0) {

                // read safeUnbox(rotation)
                rotationJavaLangFloat0 = androidx.databinding.ViewDataBinding.safeUnbox(rotation);
        }
        if ((dirtyFlags & 0x402L) != 0) {

                // read safeUnbox(overlayVisible)
                overlayVisibleJavaLangBooleanOverlayIsVisibleOverlayViewIsVisible = androidx.databinding.ViewDataBinding.safeUnbox(overlayVisible);
        }
        // Mask 0x714 joins the bits of paddingLeft (0x4), paddingBottom (0x10), paddingEnd (0x100)
        // and paddingRight (0x200) with 0x400. Changing one margin value re-reads all four:
        // setPaddingLeft(16) alone gives 0x4, and the other three are read again, as 0 if never
        // set, because safeUnbox turns null into 0.
        if ((dirtyFlags & 0x714L) != 0) {

                // read safeUnbox(paddingLeft)
                paddingLeftJavaLangInteger = androidx.databinding.ViewDataBinding.safeUnbox(paddingLeft);
                // read safeUnbox(paddingBottom)
                paddingRightPaddingBottom = androidx.databinding.ViewDataBinding.safeUnbox(paddingBottom);
                // read safeUnbox(paddingEnd)
                paddingEndPaddingTop = androidx.databinding.ViewDataBinding.safeUnbox(paddingEnd);
                // read safeUnbox(paddingRight)
                paddingBottomPaddingRight = androidx.databinding.ViewDataBinding.safeUnbox(paddingRight);
        }
        if ((dirtyFlags & 0x408L) != 0) {

                // read safeUnbox(textVisible)
                textVisibleJavaLangBooleanTextIsVisibleTextViewIsVisible = androidx.databinding.ViewDataBinding.safeUnbox(textVisible);
        }
        if ((dirtyFlags & 0x420L) != 0) {

                // read safeUnbox(compassSelected)
                compassSelectedJavaLangBooleanCompassIsSelectedCompassButtonIsSelected = androidx.databinding.ViewDataBinding.safeUnbox(compassSelected);
        }
        if ((dirtyFlags & 0x480L) != 0) {

                // read safeUnbox(paddingTop)
                paddingTopJavaLangInteger = androidx.databinding.ViewDataBinding.safeUnbox(paddingTop);
        }
        // View.setRotation exists only from API 11, so the rotation is applied only when the build
        // reports 11 or higher.
        if ((dirtyFlags & 0x401L) != 0 && androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                this.compassButton.setRotation(rotationJavaLangFloat0);
        }
        // The compassSelected value is handed to setInvisible, and that adapter decides what true
        // or false does to the button.
        if ((dirtyFlags & 0x420L) != 0) {

            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setInvisible(this.compassButton, compassSelectedJavaLangBooleanCompassIsSelectedCompassButtonIsSelected);
        }
        // Only the full-refresh bit reaches this block. So the compass background, its two
        // drawables and the overlay color are set at the first pass and after invalidateAll, never
        // on a variable change.
        if ((dirtyFlags & 0x400L) != 0) {

            // Passes the map_btn_bg color with the dp_21 dimension, and later the
            // map_btn_pressed_bg color with dp_21 again. Every other position holds 0, 0.0f or
            // null.
            com.mideto.base.ui.binding_adapter.BackgroundBindingAdapter.setBackground(this.compassButton, 0, getColorFromResource(this.compassButton, R.color.map_btn_bg), 0, 0.0f, 0.0f, 0.0f, this.compassButton.getResources().getDimension(R.dimen.dp_21), 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, null, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, null, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, null, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, null, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, getColorFromResource(this.compassButton, R.color.map_btn_pressed_bg), 0, 0.0f, 0.0f, 0.0f, this.compassButton.getResources().getDimension(R.dimen.dp_21), 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0, null, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, 0, 0, null, null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, null, null, null, null, null, null, null);
            // The ic_compass_pressed drawable goes in the fifth argument and ic_compass_normal in
            // the seventh; ImageViewBindingAdapter2 decides which state each position serves.
            com.mideto.base.ui.binding_adapter.ImageViewBindingAdapter2.bindImageDrawables(this.compassButton, null, null, null, null, AppCompatResources.getDrawable(this.compassButton.getContext(), R.drawable.ic_compass_pressed), null, AppCompatResources.getDrawable(this.compassButton.getContext(), R.drawable.ic_compass_normal), null, null);
            // Converts the common_bg color to a drawable before setting it as the overlay
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.overlayView, androidx.databinding.adapters.Converters.convertColorToDrawable(getColorFromResource(this.overlayView, R.color.common_bg)));
        }
        // The text is passed as is, so a null value goes to TextViewBindingAdapter.setText
        // unchanged.
        if ((dirtyFlags & 0x440L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, text);
        }
        if ((dirtyFlags & 0x408L) != 0) {

            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setVisible(this.textView, textVisibleJavaLangBooleanTextIsVisibleTextViewIsVisible);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setVisible(this.overlayView, overlayVisibleJavaLangBooleanOverlayIsVisibleOverlayViewIsVisible);
        }
        // Gives the same top padding to five containers; bottomPanel, found only by id, gets none.
        if ((dirtyFlags & 0x480L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.topPanel, paddingTopJavaLangInteger);

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.leftPanel, paddingTopJavaLangInteger);

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.rightPanel, paddingTopJavaLangInteger);

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.settingView, paddingTopJavaLangInteger);

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.contentPanel, paddingTopJavaLangInteger);
        }
        if ((dirtyFlags & 0x714L) != 0) {

            // The arguments are, in order, the setPaddingEnd value, the setPaddingRight value, the
            // setPaddingLeft value and the setPaddingBottom value;
            // ViewMarginBindingAdapter.setMargins decides what each position means. rightPanel and
            // settingView get no margins here.
            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setMargins(this.topPanel, paddingEndPaddingTop, paddingBottomPaddingRight, paddingLeftJavaLangInteger, paddingRightPaddingBottom);

            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setMargins(this.leftPanel, paddingEndPaddingTop, paddingBottomPaddingRight, paddingLeftJavaLangInteger, paddingRightPaddingBottom);

            com.mideto.base.ui.binding_adapter.ViewMarginBindingAdapter.setMargins(this.contentPanel, paddingEndPaddingTop, paddingBottomPaddingRight, paddingLeftJavaLangInteger, paddingRightPaddingBottom);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
