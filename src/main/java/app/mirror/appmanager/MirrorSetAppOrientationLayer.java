/*
 * Lets the user pick a screen orientation for each app in a paged grid and saves the picks when
 * the layer is destroyed. onCreate waits for the first layout pass, then sizes the grid and
 * creates the presenter with this layer as its callback. The list the layer receives in
 * onAppListChanged is split into pages for the pager. onDestroy stops the presenter's listeners,
 * then hands it the apps whose orientation changed.
 */
package app.mirror.appmanager;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import app.applist.MirrorSetAppOrientationPresenter;

import net.fennora.carman.thirdapp.R;
import net.fennora.carman.thirdapp.adapter.ThirdAppPagerAdapter;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;

public class MirrorSetAppOrientationLayer extends BaseAppManagerLayer implements AppPackageCallback {

    private View rootView;
    private MirrorSetAppOrientationPresenter orientationHelper;

    /**
     * Pages of selectable items; collectChangedAppInfos reads these at destroy time, so they must
     * be the same objects the pager edits.
     */
    private List<List<AppListCallback.SelectableAppItem>> appInfoGroups = new ArrayList<>();
    private List<AppInfo> selectedApps = new ArrayList<>();

    // Writes each item's chosen orientation back to its AppInfo and returns the ones that changed.
    private List<AppInfo> collectChangedAppInfos() {
        List<AppInfo> result = new ArrayList<>();
        for (List<AppListCallback.SelectableAppItem> page : appInfoGroups) {
            for (AppListCallback.SelectableAppItem item : page) {
                // The AppInfo holds the stored orientation and the item holds the pending one; for
                // example stored 0 and pending 1 sets the AppInfo to 1 and returns it.
                int originalOrientation = item.appInfo.getIs_landscape_srceen();
                int newOrientation = item.orientation;
                if (originalOrientation != newOrientation) {
                    item.appInfo.setIs_landscape_srceen(newOrientation);
                    result.add(item.appInfo);
                }
            }
        }
        return result;
    }

    @Override
    public String TAG() {
        return "MirrorSetAppOrientationLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_mirror_set_app_orientaion_new;
    }


    @Override
    public void onAppListChanged(List<AppListCallback.SelectableAppItem> appInfoList) {
        // An empty list only logs, leaving the previous pages and adapter in place.
        if (appInfoList.size() > 0) {
            appInfoGroups = splitIntoPages(appInfoList);
            // The page callback reads rowCount and columnCount each time it is asked, reports edit
            // mode as off and ignores requests to change it.
            viewPager.setAdapter(new ThirdAppPagerAdapter(appInfoGroups, new ThirdAppPagerAdapter.PageCallback() {
                @Override
                public int getRowCount() {
                    return rowCount;
                }

                @Override
                public boolean isEditMode() {
                    return false;
                }

                @Override
                public void setEditMode(boolean b) {

                }

                @Override
                public int getColumnCount() {
                    return columnCount;
                }
            }));
            pageIndicator.createIndicators(pageCount, 0);
            updateIndicatorVisibility(pageCount);
        } else {
            L.w(TAG(), "onLoadAppInfoList() appInfoList empty");
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootView = view;
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the grid sizing and presenter creation run
                // once, on the first pass, when measured sizes are set.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = rootView.getMeasuredWidth();
                int height = rootView.getMeasuredHeight();
                calculateGridLayout(width, height);

                orientationHelper = new MirrorSetAppOrientationPresenter(MirrorSetAppOrientationLayer.this, getContext());
                if (getArguments() != null) {
                    orientationHelper.handleAddedApps(getArguments());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the layer is destroyed before its first layout, the presenter is null and no
        // orientations are saved.
        if (orientationHelper != null) {
            orientationHelper.unregisterListeners();
        }


        if(orientationHelper != null){
            // collectChangedAppInfos also writes the new orientations into the AppInfo objects
            // before they are passed on.
            orientationHelper.applyOrientations(collectChangedAppInfos());
        }

    }

    /**
     * Package add and remove events are ignored here.
     */
    @Override
    public void onPackageAdd(AppInfo appInfo) {

    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {

    }
}
