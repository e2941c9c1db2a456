/*
 * Shows installed apps as a paged grid where the user picks which apps to keep, then sends the
 * difference to MirrorManageAppPresenter. After the first layout pass the grid size is measured
 * and the presenter is created and asked to refresh. It delivers lists through onAppListLoaded,
 * which splits them into pages for the pager. Each item's checked value holds the earlier state
 * and selected holds the user's choice; the added and removed lists are diffs of the two. Changes
 * are applied when the title button is clicked, and again on destroy while an activity remains.
 */
package app.mirror.appmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import app.applist.MirrorManageAppPresenter;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerLargeButtonTitleView;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.thirdapp.adapter.ThirdAppPagerAdapter;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;

public class AppManagerNewLayer extends BaseAppManagerLayer implements AppListCallback {

    private LayerLargeButtonTitleView titleView;
    private ConstraintLayout rootLayout;
    private MirrorManageAppPresenter presenter;
    /**
     * Replaced on every non-empty load; each selection scan below walks it.
     */
    private List<List<SelectableAppItem>> appPages = new ArrayList();
    private final List pendingApps = new ArrayList();

    /**
     * Apps newly picked: checked false and selected true. An item whose selected is still null is
     * not counted.
     */
    private ArrayList getAddedApps() {
        ArrayList arrayList = new ArrayList();
        for (List<SelectableAppItem> list : appPages) {
            for (SelectableAppItem appItem : list) {
                if (!appItem.checked && appItem.selected != null && appItem.selected) {
                    arrayList.add(appItem.appInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Final selection uses selected when it is set and checked otherwise. checked true with
     * selected null counts; checked true with selected false does not.
     */
    private ArrayList getSelectedApps() {
        ArrayList arrayList = new ArrayList();
        for (List<SelectableAppItem> list : appPages) {
            for (SelectableAppItem appItem : list) {
                if (appItem.selected == null && appItem.checked) {
                    arrayList.add(appItem.appInfo);
                } else if (appItem.selected != null && appItem.selected) {
                    arrayList.add(appItem.appInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Apps dropped: checked before, but selected explicitly false.
     */
    private List getRemovedApps() {
        ArrayList arrayList = new ArrayList();
        for (List<SelectableAppItem> list : appPages) {
            for (SelectableAppItem appItem : list) {
                if (appItem.checked && appItem.selected != null && !appItem.selected) {
                    arrayList.add(appItem.appInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Sets both checked and selected to whether the app is in the list, matched by equals, so the
     * next added and removed scans start empty.
     */
    private void cacheAppInfo(ArrayList arrayList) {
        L.d(TAG(), "cacheAppInfo = " + arrayList);
        for (List<SelectableAppItem> list : appPages) {
            for (SelectableAppItem appItem : list) {
                appItem.selected = appItem.checked = arrayList.contains(appItem.appInfo);
            }
        }
    }

    @Override
    public void onAppListLoaded(List list) {
        // An empty list leaves the previous pages and adapter in place.
        if (!list.isEmpty()) {
            appPages = splitIntoPages(list);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new ThirdAppPagerAdapter(appPages, new ThirdAppPagerAdapter.AdapterCallback() {
                @Override
                public int getColumnCount() {
                    return columnCount;
                }

                @Override
                public boolean onAddRequested() {
                    if (presenter != null) {
                        // Counts the apps after the pending adds and removes; at 50 or more it
                        // shows the limit hint and returns true. Without a presenter it returns
                        // false.
                        int i = presenter.getTotalSize(getAddedApps(), getRemovedApps());
                        if (i >= 50) {
                            ToastUtil.showToastRes(R.string.app_max_add_hint);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onItemChecked(boolean checked) {

                }

                @Override
                public int getRowCount() {
                    return rowCount;
                }
            }));
            // pageCount was set by splitIntoPages just above, so the indicator count matches the
            // pages.
            pageIndicator.createIndicators(pageCount, 0);
            updateIndicatorVisibility(pageCount);
        } else {
            L.w(TAG(), "onLoadAppInfoList() appInfoList empty");
        }
    }

    @Override
    public String TAG() {
        return "MirrorManagerAppNewLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.thirdapp.R.layout.layer_mirror_manage_app_new;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        titleView = view.findViewById(net.fennora.carman.thirdapp.R.id.title_view);
        rootLayout = view.findViewById(net.fennora.carman.thirdapp.R.id.cl_root);
        titleView.setButtonVisibility(OverSeaHelper.isForceLandscape(getContext()) ? View.VISIBLE : View.GONE);
        // The back icon only finishes the layer. Any other button opens the orientation layer with
        // the final selection, or shows a hint when nothing is selected.
        titleView.setOnButtonClickListener(v -> {
            if (v.getId() == net.fennora.carman.thirdapp.R.id.iv_back) {
                finish();
                return;
            }
            if (presenter != null) {
                ArrayList selectedApps = getSelectedApps();
                if (selectedApps.isEmpty()) {
                    ToastUtil.showToastRes(R.string.not_has_set_orientation_app_list);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("addedApp", selectedApps);
                    LayerRouter.getInstance().showFragmentWithArgs(new MirrorSetAppOrientationLayer(), bundle);
                    MirrorManageAppPresenter mirrorManageAppPresenter = presenter;
                    if (mirrorManageAppPresenter != null) {
                        // The diffs are read before cacheAppInfo, because caching makes checked
                        // equal selected and would empty them.
                        List addedApps = getAddedApps();
                        List removedApps = getRemovedApps();
                        mirrorManageAppPresenter.applyChanges(addedApps, removedApps);
                        cacheAppInfo(selectedApps);
                    }
                }
            }
        });
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the grid and the presenter are set up once, not on every later
                // layout.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Row and column counts must be set before the presenter's refresh, since
                // splitIntoPages divides by their product.
                calculateGridLayout(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                presenter = new MirrorManageAppPresenter(AppManagerNewLayer.this, getContext());
                presenter.refreshAppList();
                presenter.onResume();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterListeners();
        }

        // Pending diffs are applied only while a remaining activity is neither finishing nor
        // destroyed; otherwise the method returns early.
        Activity topRemainActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (topRemainActivity == null) {
            L.d(TAG(), "top activity is null");
            return;
        }
        if (topRemainActivity.isFinishing() || topRemainActivity.isDestroyed()) {
            L.d(TAG(), "activity is finished");
            return;
        }
        if (presenter != null) {
            presenter.applyChanges(getAddedApps(), getRemovedApps());
        }
    }

    /**
     * Any package change reloads the whole list; a change that arrives before the presenter exists
     * is ignored.
     */
    @Override
    public void onPackageAdd(AppInfo appInfo) {
        if (presenter != null) {
            presenter.refreshAppList();
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        if (presenter != null) {
            presenter.refreshAppList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
