/*
 * Declares the RecyclerView and toolbar of the file-picker layout, with fields for a refreshing
 * flag and a list adapter. A concrete subclass supplies setAdapter and the binding logic.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mideto.map.sdk.ui.view.common.ToolbarView;

public abstract class LayoutFilePickerBinding extends ViewDataBinding {
    public final RecyclerView fileList;
    public final ToolbarView toolbar;

    /**
     * This field has no getter here, unlike mAdapter, which is exposed through getAdapter.
     */
    protected Boolean mRefreshing;
    protected RecyclerView.Adapter mAdapter;

    protected LayoutFilePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      RecyclerView fileList, ToolbarView toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileList = fileList;
        this.toolbar = toolbar;
    }

    /**
     * Implementations store the adapter and schedule a rebind that hands it to fileList.
     */
    public abstract void setAdapter(RecyclerView.Adapter Adapter);

    @androidx.annotation.Nullable
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }
}
