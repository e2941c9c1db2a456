/*
 * Declares the four text views of a file-list row (path, size, name, date) and the four String
 * values they show. The setters are abstract and a concrete subclass implements them; the getters
 * return the stored values, which may be null.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemUsbFileListBinding extends ViewDataBinding {
    public final TextView pathText;
    public final TextView sizeText;
    public final TextView nameText;
    public final TextView dateText;

    /**
     * Each value is stored by its setter and later read back during binding.
     */
    protected String mFileName;
    protected String mFileSize;
    protected String mFilePath;
    protected String mFileDate;

    /**
     * The views arrive in the order path, size, name, date, matching the subclass's mapped slots.
     */
    protected ItemUsbFileListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView pathText,
                                     TextView sizeText, TextView nameText, TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pathText = pathText;
        this.sizeText = sizeText;
        this.nameText = nameText;
        this.dateText = dateText;
    }

    /**
     * Each setter is expected to store its value and mark that value for rebinding.
     */
    public abstract void setFileName(String FileName);

    public abstract void setFileSize(String FileSize);

    public abstract void setFilePath(String FilePath);

    public abstract void setFileDate(String FileDate);

    /**
     * Returns the last value passed to setFileName, or null before any call.
     */
    @androidx.annotation.Nullable
    public String getFileName() {
        return mFileName;
    }

    @androidx.annotation.Nullable
    public String getFileSize() {
        return mFileSize;
    }

    @androidx.annotation.Nullable
    public String getFilePath() {
        return mFilePath;
    }

    @androidx.annotation.Nullable
    public String getFileDate() {
        return mFileDate;
    }
}
