/*
 * Abstract binding holder for a search result list. It exposes an action button, an empty-state
 * text and the result RecyclerView, and declares three variables, the keyword, the adapter and a
 * show-clear switch, whose setters an implementing binding provides; the getters only return the
 * stored values.
 */
package net.fennora.carman.google.map.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GoogleSearchListViewBinding extends ViewDataBinding {

    public final Button actionButton;
    public final TextView emptyText;
    public final RecyclerView resultList;
    protected String mKeyword;
    protected RecyclerView.Adapter mAdapter;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and unboxing a null value
     * throws.
     */
    protected Boolean mShowClear;

    public GoogleSearchListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          Button actionButton, TextView emptyText, RecyclerView resultList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.emptyText = emptyText;
        this.resultList = resultList;
    }

    public abstract void setKeyword(String keyword);

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    public abstract void setShowClear(Boolean showClear);

    public String getKeyword() {
        return mKeyword;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public Boolean getShowClear() {
        return mShowClear;
    }
}
