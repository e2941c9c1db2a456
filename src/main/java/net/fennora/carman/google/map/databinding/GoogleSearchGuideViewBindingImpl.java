/*
 * Binding for the search guide view with its three tabs and a view pager. Setting the selected tab
 * or the adapter marks its own dirty bit and requests a rebind. executeBindings then clears the
 * bits under the lock, shows the underline and highlight color only for the selected tab, and
 * passes the adapter to the pager when that bit or a full invalidate is pending. The tab
 * containers and the shared tab line are only located by id and are never written.
 */
package net.fennora.carman.google.map.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import net.fennora.carman.google.map.R;

import google.navigation.BindingVariables;

public class GoogleSearchGuideViewBindingImpl extends GoogleSearchGuideViewBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The views found by id only, which are the search, history, nearby and favorites
        // containers and the tab line, go into slots 8 to 12; slots 1 to 7 are tagged views the
        // binding writes to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_search_tab, 8);
        sViewsWithIds.put(R.id.cl_tab_history, 9);
        sViewsWithIds.put(R.id.cl_tab_nearby, 10);
        sViewsWithIds.put(R.id.cl_tab_favorites, 11);
        sViewsWithIds.put(R.id.tab_line, 12);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 is selectedTab, bit 2 is the adapter and bit 4 is a full invalidate; mask 5 selects
     * tab styling and mask 6 selects the adapter step.
     */
    private long mDirtyFlags = -1L;


    public GoogleSearchGuideViewBindingImpl(DataBindingComponent dataBindingComponent, View root) {
        // Thirteen slots, with index 0 being the root layout.
        this(dataBindingComponent, root, ViewDataBinding.mapBindings(dataBindingComponent, root, 13, sIncludes, sViewsWithIds));

    }

    private GoogleSearchGuideViewBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root, 0, (ConstraintLayout) bindings[8], (ConstraintLayout) bindings[11], (ConstraintLayout)bindings[9], (ConstraintLayout)bindings[10],
                (View)bindings[6], (View)bindings[2], (View)bindings[4], (View)bindings[12], (TextView) bindings[5], (TextView) bindings[1],
                (TextView) bindings[3], (ViewPager2)bindings[7]);
        this.favoritesLine.setTag((Object)null);
        this.historyLine.setTag((Object)null);
        this.nearbyLine.setTag((Object)null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.favoritesLabel.setTag((Object)null);
        this.historyLabel.setTag((Object)null);
        this.nearbyLabel.setTag((Object)null);
        this.viewPager.setTag((Object)null);
        this.setRootTag(root);
        // Sets bit 4, so the first pass both styles the tabs and hands the possibly null adapter
        // to the pager.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.selectedTab == variableId) {
            // Unboxes the value; a null value or one that is not an Integer throws here.
            this.setSelectedTab((int) variable);
        }else if (BindingVariables.adapter == variableId) {
            this.setAdapter((RecyclerView.Adapter) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setSelectedTab(int selectedTab) {
        this.mSelectedTab = selectedTab;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BindingVariables.selectedTab);
        super.requestRebind();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(BindingVariables.adapter);
        super.requestRebind();
    }


    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under the lock means a setter call made during this pass is
            // applied on the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int selectedTab = this.mSelectedTab;
        RecyclerView.Adapter adapter = this.mAdapter;

        int viewsHighLightTag1 = 0;

        int tabLineTag1 = 0;
        int tabLineTag2 = 0;
        int tabLineTag3 = 0;
        int tabTextTag1 = 0;
        int tabTextTag2 = 0;
        int tabTextTag3 = 0;

        // Nonzero when the tab changed or everything was invalidated.
        int flags = (int) (dirtyFlags & 5L);
        if(flags != 0L) {
            boolean tab0 = false, tab1 = false, tab2 = false;
            // Each flag is true for exactly one index, so a value other than 0, 1 or 2 leaves all
            // three false and every tab styled as unselected.
            tab2 = selectedTab == 2;
            tab0 = selectedTab == 0;
            tab1 = selectedTab == 1;

            if(flags != 0L) {
                if(tab2) {
                    // The high bits set in these three branches only record which way each tab
                    // went; none of them falls inside mask 5 or 6, so they do not change which
                    // views are updated.
                    dirtyFlags |= 1280L; // tab2 = 1
                } else {
                    dirtyFlags |= 640L;
                }
            }

            if((dirtyFlags & 5L) != 0L) {
                if(tab0) {
                    dirtyFlags |= 4160L; // tab0 = 1
                } else {
                    dirtyFlags |= 2080L;
                }
            }

            if((dirtyFlags & 5L) != 0L) {
                if(tab1) {
                    dirtyFlags |= 16400L; // tab1 = 1
                } else {
                    dirtyFlags |= 8200L;
                }
            }

            // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so an unselected underline
            // keeps its space; index 2 shows the favorites underline.
            viewsHighLightTag1 = tab2 ? 0 : 4;
            // tabLineTag1 is reused as a scratch color resource id for each of the three labels in
            // turn.
            tabLineTag1 = tab2
                    ? R.color.color_text_highlight_google_01
                    : R.color.color_text_base_level_2_01;
            // Resolves the color resource to a color int through the label's context.
            tabTextTag1 = ViewDataBinding.getColorFromResource(this.favoritesLabel, tabLineTag1);

            // Index 0 drives the history underline and label.
            tabLineTag2 = tab0 ? 0 : 4;
            tabLineTag1 = tab0
                    ? R.color.color_text_highlight_google_01
                    : R.color.color_text_base_level_2_01;
            tabTextTag2 = ViewDataBinding.getColorFromResource(this.historyLabel, tabLineTag1);

            // Index 1 drives the nearby underline and label. For example, with selectedTab 1 only
            // the nearby line is visible and only the nearby label takes the highlight color.
            tabLineTag3 = tab1 ? 0 : 4;
            tabLineTag1 = tab1
                    ? R.color.color_text_highlight_google_01
                    : R.color.color_text_base_level_2_01;
            tabTextTag3 = ViewDataBinding.getColorFromResource(this.nearbyLabel, tabLineTag1);
        }


        // Applies all six visibility and color values together, so the three tabs always end up
        // consistent with the one selected index.
        if ((dirtyFlags & 5L) != 0L) {

            this.favoritesLine.setVisibility(viewsHighLightTag1);
            this.historyLine.setVisibility(tabLineTag2);
            this.nearbyLine.setVisibility(tabLineTag3);

            this.favoritesLabel.setTextColor(tabTextTag1);
            this.historyLabel.setTextColor(tabTextTag2);
            this.nearbyLabel.setTextColor(tabTextTag3);
        }

        if ((dirtyFlags & 6L) != 0L) {
            // Runs on an adapter change or a full invalidate even when the adapter is unchanged,
            // and a null adapter is passed straight to the pager.
            this.viewPager.setAdapter(adapter);
        }

    }



}
