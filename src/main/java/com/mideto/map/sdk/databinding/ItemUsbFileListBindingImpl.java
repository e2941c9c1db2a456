/*
 * Binds four file strings (name, size, path, date) to the four text views of a list row. Each
 * setter stores its string, sets its own bit (0x1 to 0x8) and requests a rebind. executeBindings
 * clears the bits and refreshes only the texts whose bit, or the static bit 0x10, is set. Bit 0x10
 * also applies the divider background and the text colours after construction and after
 * invalidateAll.
 */
package com.mideto.map.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.mideto.map.sdk.R;

import app.binding.ids.IntCodes;

public class ItemUsbFileListBindingImpl extends ItemUsbFileListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final android.view.View divider;

    public ItemUsbFileListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root, 1 name, 2 size, 3 path, 4 date and 5 the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemUsbFileListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.pathText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[5];
        this.divider.setTag(null);
        this.sizeText.setTag(null);
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each mask tested in executeBindings (0x10, 0x14, 0x12, 0x11, 0x18) contains
                // 0x10, so this value alone makes every view refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any remaining bit means a change has not yet been pushed to the views.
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
        if (IntCodes.fileName == variableId) {
            setFileName((java.lang.String) variable);
        }
        else if (IntCodes.fileSize == variableId) {
            setFileSize((java.lang.String) variable);
        }
        else if (IntCodes.filePath == variableId) {
            setFilePath((java.lang.String) variable);
        }
        else if (IntCodes.fileDate == variableId) {
            setFileDate((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFileName(java.lang.String FileName) {
        this.mFileName = FileName;
        synchronized(this) {
            // Each of the four setters owns a distinct bit, so changing one string rewrites only
            // its own text view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(IntCodes.fileName);
        super.requestRebind();
    }
    @Override
    public void setFileSize(java.lang.String FileSize) {
        this.mFileSize = FileSize;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(IntCodes.fileSize);
        super.requestRebind();
    }
    @Override
    public void setFilePath(java.lang.String FilePath) {
        this.mFilePath = FilePath;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(IntCodes.filePath);
        super.requestRebind();
    }
    @Override
    public void setFileDate(java.lang.String FileDate) {
        this.mFileDate = FileDate;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(IntCodes.fileDate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed atomically, so a setter that races with binding
        // sets bits that the next pass will see.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fileName = mFileName;
        java.lang.String fileSize = mFileSize;
        java.lang.String filePath = mFilePath;
        java.lang.String fileDate = mFileDate;

        // Fixed colours: the name uses text_1_color and the other three texts use text_2_color.
        if ((dirtyFlags & 0x10L) != 0) {
            ViewBindingAdapter.setBackground(this.divider, Converters.convertColorToDrawable(ViewDataBinding.getColorFromResource(divider, R.color.line_bg)));
            this.pathText.setTextColor(ViewDataBinding.getColorFromResource(pathText, R.color.text_2_color));
            this.sizeText.setTextColor(ViewDataBinding.getColorFromResource(sizeText, R.color.text_2_color));
            this.nameText.setTextColor(ViewDataBinding.getColorFromResource(nameText, R.color.text_1_color));
            this.dateText.setTextColor(ViewDataBinding.getColorFromResource(dateText, R.color.text_2_color));
        }
        // 0x14 means the path bit (0x4) or the static bit (0x10). For example, after setFilePath
        // alone the flags are 0x4, so only this block runs.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.pathText, filePath);
        }
        // 0x12 means the size bit or a full pass.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.sizeText, fileSize);
        }
        // 0x11 means the name bit or a full pass.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, fileName);
        }
        // 0x18 means the date bit or a full pass.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, fileDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fileName
        flag 1 (0x2L): fileSize
        flag 2 (0x4L): filePath
        flag 3 (0x8L): fileDate
        flag 4 (0x10L): static bindings
    flag mapping end*/
}
