package com.mideto.map.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for an input screen with a title, a search field and a toolbar. Its only variable is the
 * title string.
 */
public abstract class ViewCommonInputBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ClearEditTextView searchInput;
    @NonNull
    public final com.mideto.map.sdk.ui.view.common.ToolbarView toolbar;
    // variables
    protected java.lang.String title;


    protected ViewCommonInputBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView TitleView
        , com.mideto.map.sdk.ui.view.common.ClearEditTextView SearchInput
        , com.mideto.map.sdk.ui.view.common.ToolbarView Toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = TitleView;
        this.searchInput = SearchInput;
        this.toolbar = Toolbar;
    }




    /**
     * Title may be null. The subclass decides how it reaches the title view.
     */
    public abstract void setTitle(@Nullable java.lang.String Title);
}
