/*
 * Abstract binding holder for the search guide view. It exposes the tab containers, the per-tab
 * underline views and labels, the shared tab line and the view pager. It also holds two variables,
 * the selected tab index and the pager adapter, whose setters an implementing subclass provides to
 * schedule a rebind; the getters only return the stored values.
 */
package net.fennora.carman.google.map.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public abstract class GoogleSearchGuideViewBinding extends ViewDataBinding {
    public final ConstraintLayout searchTab;
    public final ConstraintLayout favoritesTab;
    public final ConstraintLayout historyTab;
    public final ConstraintLayout nearbyTab;
    public final View favoritesLine;
    public final View historyLine;
    public final View nearbyLine;
    /**
     * Looked up by id only; the binding pass never writes to it.
     */
    public final View tabLine;
    public final TextView favoritesLabel;
    public final TextView historyLabel;
    public final TextView nearbyLabel;
    public final ViewPager2 viewPager;
    /**
     * Index read by the binding pass: 0 highlights history, 1 nearby and 2 favorites; any other
     * value leaves every tab unhighlighted.
     */
    protected int mSelectedTab;
    /**
     * Adapter handed to the view pager on the next binding pass; it may be null.
     */
    protected RecyclerView.Adapter mAdapter;

    public GoogleSearchGuideViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ConstraintLayout searchTab, ConstraintLayout favoritesTab,
                                              ConstraintLayout historyTab, ConstraintLayout nearbyTab,
                                              View favoritesLine, View historyLine, View nearbyLine, View tabLine,
                                              TextView favoritesLabel, TextView historyLabel, TextView nearbyLabel, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchTab = searchTab;
        this.favoritesTab = favoritesTab;
        this.historyTab = historyTab;
        this.nearbyTab = nearbyTab;
        this.favoritesLine = favoritesLine;
        this.historyLine = historyLine;
        this.nearbyLine = nearbyLine;
        this.tabLine = tabLine;
        this.favoritesLabel = favoritesLabel;
        this.historyLabel = historyLabel;
        this.nearbyLabel = nearbyLabel;
        this.viewPager = viewPager;
    }

    public abstract void setSelectedTab(int selectedTab);

    public int getSelectedTab() {
        return mSelectedTab;
    }

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

}
