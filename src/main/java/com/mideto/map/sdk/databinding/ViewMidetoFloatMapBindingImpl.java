/*
 * Concrete binding for a layout whose root is a ConstraintLayout holding a MapView and a TextView.
 * The constructor collects them with mapBindings into three slots and hands slots 1 and 2 to the
 * parent. Variables arrive through setVariable, which routes each known id to a setter, and each
 * setter only stores the value in an inherited field. executeBindings only clears the dirty flags,
 * so nothing in this class applies a variable to a view. hasPendingBindings reports whether any
 * flag has been set since the last pass.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ViewMidetoFloatMapBindingImpl extends ViewMidetoFloatMapBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding tag to their slots in the bindings array:
     * map_view to 1 and tv_line to 2. Slot 0 holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_view, 1);
        sViewsWithIds.put(R.id.tv_line, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ViewMidetoFloatMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root and the two id-mapped views. sIncludes is null because no included
        // binding layouts are used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewMidetoFloatMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, so onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0
            , (com.mapbox.maps.MapView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read from the root; setRootTag then attaches this
        // binding to root, so DataBindingUtil can find the binding from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets a dirty bit and requests a rebind, so the first pass clears the flags and
        // hasPendingBindings stops reporting work.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the single 0x400 bit rather than ORing it in; any nonzero value makes
                // hasPendingBindings return true.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids that match no IntCodes constant checked here, so a caller can tell
        // that the variable is not part of this layout. A value of the wrong type under a known id
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (IntCodes.rotation == variableId) {
            setRotation((java.lang.Float) variable);
        }
        else if (IntCodes.overlayVisible == variableId) {
            setOverlayVisible((java.lang.Boolean) variable);
        }
        else if (IntCodes.text == variableId) {
            setText((java.lang.String) variable);
        }
        else if (IntCodes.paddingTop == variableId) {
            setPaddingTop((java.lang.Integer) variable);
        }
        else if (IntCodes.paddingLeft == variableId) {
            setPaddingLeft((java.lang.Integer) variable);
        }
        else if (IntCodes.textVisible == variableId) {
            setTextVisible((java.lang.Boolean) variable);
        }
        else if (IntCodes.paddingEnd == variableId) {
            setPaddingEnd((java.lang.Integer) variable);
        }
        else if (IntCodes.paddingRight == variableId) {
            setPaddingRight((java.lang.Integer) variable);
        }
        else if (IntCodes.paddingBottom == variableId) {
            setPaddingBottom((java.lang.Integer) variable);
        }
        else if (IntCodes.compassSelected == variableId) {
            setCompassSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(@Nullable java.lang.String Text) {
        // Only stores the value; no dirty bit is set and no rebind is requested, and the same
        // holds for every setter below.
        this.mStyleUri = Text;
    }
    public void setTextVisible(@Nullable java.lang.Boolean TextVisible) {
        this.mCompassEnabled = TextVisible;
    }
    public void setPaddingTop(@Nullable java.lang.Integer PaddingTop) {
        this.mPaddingLeft = PaddingTop;
    }
    public void setRotation(@Nullable java.lang.Float Rotation) {
        this.mZoomLevel = Rotation;
    }
    public void setPaddingBottom(@Nullable java.lang.Integer PaddingBottom) {
        this.mPaddingBottom = PaddingBottom;
    }
    public void setPaddingLeft(@Nullable java.lang.Integer PaddingLeft) {
        this.mStrokeColor = PaddingLeft;
    }
    public void setPaddingEnd(@Nullable java.lang.Integer PaddingEnd) {
        this.mPaddingRight = PaddingEnd;
    }
    public void setPaddingRight(@Nullable java.lang.Integer PaddingRight) {
        this.mPaddingTop = PaddingRight;
    }
    public void setCompassSelected(@Nullable java.lang.Boolean CompassSelected) {
        this.mTrafficEnabled = CompassSelected;
    }
    public void setOverlayVisible(@Nullable java.lang.Boolean OverlayVisible) {
        this.mLocationEnabled = OverlayVisible;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable field is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This is the whole binding pass: the flags are cleared under the lock and no view is
            // touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
