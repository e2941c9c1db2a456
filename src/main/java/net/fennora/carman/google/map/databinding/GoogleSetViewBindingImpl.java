/*
 * Binds the home and work address strings onto the settings screen. During a full rebind it also
 * reads navigation state and map visibility from two singletons to show or hide rows and dividers.
 * Each address setter sets its own dirty bit and schedules a rebind. executeBindings shows an
 * address text and its icon when the string is non-empty, and shows a separate image in their
 * place when it is empty. The navigation and map checks run only under the full-rebind bit 0x4, so
 * changes in those singletons appear only after invalidateAll, which the constructor also calls.
 */
package net.fennora.carman.google.map.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.navi.google.GoogleMapInfoManager;

import app.location.ThemeManager2;

import net.fennora.carman.google.map.R;

import google.navigation.BindingVariables;

public class GoogleSetViewBindingImpl extends GoogleSetViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings slots 14 to 29 for views without binding expressions. Slots 0 to
     * 13 are found through binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.im_back, 14);
        sViewsWithIds.put(R.id.tv_title, 15);
        sViewsWithIds.put(R.id.v_line, 16);
        sViewsWithIds.put(R.id.rg_display_1, 17);
        sViewsWithIds.put(R.id.rg_display_2, 18);
        sViewsWithIds.put(R.id.rg_display_3, 19);
        sViewsWithIds.put(R.id.row_traffic, 20);
        sViewsWithIds.put(R.id.tv_traffic, 21);
        sViewsWithIds.put(R.id.switch_traffic, 22);
        sViewsWithIds.put(R.id.v_line_traffic, 23);
        sViewsWithIds.put(R.id.row_satellite, 24);
        sViewsWithIds.put(R.id.tv_satellite, 25);
        sViewsWithIds.put(R.id.switch_satellite, 26);
        sViewsWithIds.put(R.id.v_line_satellite, 27);
        sViewsWithIds.put(R.id.tv_home, 28);
        sViewsWithIds.put(R.id.tv_work, 29);
    }
    // views
    private final TextView mboundView10;
    /**
     * mboundView6 and mboundView12 are the images shown when the home or work address is empty;
     * mboundView7 and mboundView10 show the address texts.
     */
    private final ImageView mboundView12;
    private final ImageView mboundView6;
    private final TextView mboundView7;

    public GoogleSetViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 30 is the slot count, covering indexes 0 to 29.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private GoogleSetViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order; for example slot 14 becomes
        // imBack and slot 13 becomes vLine3.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[9]
                , (ImageView) bindings[14]
                , (ImageView) bindings[5]
                , (ImageView) bindings[11]
                , (RadioButton) bindings[17]
                , (RadioButton) bindings[18]
                , (RadioButton) bindings[19]
                , (RadioGroup) bindings[2]
                , (ConstraintLayout) bindings[24]
                , (ConstraintLayout) bindings[20]
                , (CheckBox) bindings[26]
                , (CheckBox) bindings[22]
                , (TextView) bindings[1]
                , (TextView) bindings[28]
                , (TextView) bindings[25]
                , (TextView) bindings[15]
                , (TextView) bindings[21]
                , (TextView) bindings[29]
                , (View) bindings[16]
                , (View) bindings[3]
                , (View) bindings[8]
                , (View) bindings[27]
                , (View) bindings[23]
                , (View) bindings[13]
        );
        // Tags are cleared on the views that carry binding tags, leaving their tags free once they
        // are mapped.
        this.clRoot.setTag(null);
        this.clRowHome.setTag(null);
        this.clRowWork.setTag(null);
        this.imHome.setTag(null);
        this.imWork.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.rgDisplayMode.setTag(null);
        this.tvDisplayMode.setTag(null);
        this.vLine1.setTag(null);
        this.vLine2.setTag(null);
        this.vLine3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Every mask tested in executeBindings (0x5, 0x6, 0x4) contains 0x4, so this one bit
            // reruns all bindings, including the singleton reads.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false and leave both addresses untouched.
        if (BindingVariables.workAddress == variableId) {
            setWorkAddress((String) variable);
        }
        else if (BindingVariables.homeAddress == variableId) {
            setHomeAddress((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeAddress(String HomeAddress) {
        this.mHomeAddress = HomeAddress;
        synchronized(this) {
            // Home uses bit 0x2 and work uses 0x1; both are ORed in so other pending bits are
            // kept.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.homeAddress);
        super.requestRebind();
    }
    @Override
    public void setWorkAddress(String WorkAddress) {
        this.mWorkAddress = WorkAddress;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.workAddress);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String workAddress = mWorkAddress;
        String homeAddress = mHomeAddress;
        int textUtilsIsEmptyWorkAddressViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyWorkAddressViewVISIBLEViewGONE = 0;
        int textUtilsIsEmptyHomeAddressViewGONEViewVISIBLE = 0;
        int textUtilsIsEmptyHomeAddressViewVISIBLEViewGONE = 0;
        int navigationActiveViewGONEViewVISIBLE = 0;
        int navigationActiveOrMapHiddenViewGONEViewVISIBLE = 0;

        // 0x5 means workAddress changed or a full rebind is pending. TextUtils.isEmpty treats both
        // null and "" as empty, so a null workAddress hides imWork and the text and shows
        // mboundView12.
        if ((dirtyFlags & 0x5L) != 0) {
            // read android.text.TextUtils.isEmpty(workAddress)
            boolean textUtilsIsEmptyWorkAddress = TextUtils.isEmpty(workAddress);
            if((dirtyFlags & 0x5L) != 0) {
                if(textUtilsIsEmptyWorkAddress) {
                        dirtyFlags |= 0x1010L;
                }
                else {
                        dirtyFlags |= 0x808L;
                }
            }
// read android.text.TextUtils.isEmpty(workAddress) ? View.GONE : View.VISIBLE
            textUtilsIsEmptyWorkAddressViewGONEViewVISIBLE = ((textUtilsIsEmptyWorkAddress) ? (View.GONE) : (View.VISIBLE));
// read android.text.TextUtils.isEmpty(workAddress) ? View.VISIBLE : View.GONE
            textUtilsIsEmptyWorkAddressViewVISIBLEViewGONE = ((textUtilsIsEmptyWorkAddress) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x6 means homeAddress changed or a full rebind is pending, with the same empty test as
        // the work address.
        if ((dirtyFlags & 0x6L) != 0) {
            // read android.text.TextUtils.isEmpty(homeAddress)
            boolean textUtilsIsEmptyHomeAddress = TextUtils.isEmpty(homeAddress);
            if((dirtyFlags & 0x6L) != 0) {
                if(textUtilsIsEmptyHomeAddress) {
                        dirtyFlags |= 0x50000L;
                }
                else {
                        dirtyFlags |= 0x28000L;
                }
            }
// read android.text.TextUtils.isEmpty(homeAddress) ? View.GONE : View.VISIBLE
            textUtilsIsEmptyHomeAddressViewGONEViewVISIBLE = ((textUtilsIsEmptyHomeAddress) ? (View.GONE) : (View.VISIBLE));
// read android.text.TextUtils.isEmpty(homeAddress) ? View.VISIBLE : View.GONE
            textUtilsIsEmptyHomeAddressViewVISIBLEViewGONE = ((textUtilsIsEmptyHomeAddress) ? (View.VISIBLE) : (View.GONE));
        }
        // Navigation state is read from the singleton only here, under the full-rebind bit. An
        // address change alone never rereads it.
        if ((dirtyFlags & 0x4L) != 0) {
            // read GoogleMapInfoManager.getInstance().isNavigationActive()
            boolean navigationActive = GoogleMapInfoManager.getInstance().isNavigationActive();
            if((dirtyFlags & 0x4L) != 0) {
                if(ThemeManager2.INSTANCE.isMapVisible()) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x4L) != 0) {
                if(navigationActive) {
                        dirtyFlags |= 0x500L;
                }
                else {
                        dirtyFlags |= 0x280L;
                }
            }
// read GoogleMapInfoManager.getInstance().isNavigationActive() ? View.GONE : View.VISIBLE
            navigationActiveViewGONEViewVISIBLE = ((navigationActive) ? (View.GONE) : (View.VISIBLE));
            // For example, navigation inactive with the map hidden gives true, so vLine1 is GONE;
            // navigation inactive with the map visible gives false, so vLine1 is VISIBLE.
            boolean navigationActiveOrMapHidden = navigationActive || !ThemeManager2.INSTANCE.isMapVisible();
            if((dirtyFlags & 0x4L) != 0) {
                if(navigationActiveOrMapHidden) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            navigationActiveOrMapHiddenViewGONEViewVISIBLE = ((navigationActiveOrMapHidden) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The home and work rows and dividers vLine2 and vLine3 are hidden whenever navigation
            // is active.
            this.clRowHome.setVisibility(navigationActiveViewGONEViewVISIBLE);
            this.clRowWork.setVisibility(navigationActiveViewGONEViewVISIBLE);
            ThemeManager2 themeManager = ThemeManager2.INSTANCE;
            // The display-mode group and its label follow map visibility alone. isMapVisible is
            // read again here rather than reusing the earlier result.
            this.rgDisplayMode.setVisibility(themeManager.isMapVisible() ? View.VISIBLE : View.GONE);
            this.tvDisplayMode.setVisibility(themeManager.isMapVisible() ? View.VISIBLE : View.GONE);
            this.vLine1.setVisibility(navigationActiveOrMapHiddenViewGONEViewVISIBLE);
            this.vLine2.setVisibility(navigationActiveViewGONEViewVISIBLE);
            this.vLine3.setVisibility(navigationActiveViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // imHome and the text use GONE-when-empty while mboundView6 uses the opposite value,
            // so exactly one of the icon and the empty-state image is visible.
            this.imHome.setVisibility(textUtilsIsEmptyHomeAddressViewGONEViewVISIBLE);
            this.mboundView6.setVisibility(textUtilsIsEmptyHomeAddressViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView7, homeAddress);
            this.mboundView7.setVisibility(textUtilsIsEmptyHomeAddressViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The work row follows the same pattern: imWork and mboundView10 show for a non-empty
            // address, and mboundView12 shows for an empty one.
            this.imWork.setVisibility(textUtilsIsEmptyWorkAddressViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView10, workAddress);
            this.mboundView10.setVisibility(textUtilsIsEmptyWorkAddressViewGONEViewVISIBLE);
            this.mboundView12.setVisibility(textUtilsIsEmptyWorkAddressViewVISIBLEViewGONE);
        }
    }
    // dirty flag bits: 0x1 workAddress, 0x2 homeAddress, 0x4 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
