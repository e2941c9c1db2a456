/*
 * Builds a two-part list of selectable apps for an AppListCallback view and writes the view's
 * additions and removals back to AppInfoManager. The constructor registers with
 * InstallAppBroadcastReceiver and AppInfoManager, so unregisterListeners must be called to drop
 * both registrations. refreshAppList orders apps by their index in a whitelist from OverSeaHelper
 * and places apps outside it after those in it. applyChanges deletes and then inserts apps at the
 * position of the blank entry and stamps each added app with an orientation. Package add and
 * remove events pass straight to the view.
 */
package app.applist;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.listener.AppActionListener;
import app.listener.AppInstallListener;

import app.mirror.appmanager.AppListCallback;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.PageSetting;

public class MirrorManageAppPresenter implements AppInstallListener, AppActionListener {
    private static final String TAG = "MirrorManageAppNewPresenter";
    private AppListCallback view;
    private Context context;
    private List portraitPackageNames;

    /**
     * When true, added apps get orientation 2 unless they are listed in portraitPackageNames.
     */
    private boolean thirdPartyLandSpace;

    /**
     * Orders items by ascending position: with positions 3 and 1 it returns 2, placing the second
     * item first. When only the right position is set, the left item sorts after it, and other
     * cases with a null position count as equal.
     */
    private final Comparator orderComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByOrder((AppListCallback.SelectableAppItem) o1, (AppListCallback.SelectableAppItem) o2);
        }

        public int compareByOrder(AppListCallback.SelectableAppItem lhs, AppListCallback.SelectableAppItem rhs) {
            if (lhs.position != null && rhs.position != null) {
                return lhs.position - rhs.position;
            } else if (rhs.position != null) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public MirrorManageAppPresenter(AppListCallback view, Context context) {
        this.view = view;
        this.context = context;
        InstallAppBroadcastReceiver.registerListener(this);
        AppInfoManager.getInstance().addListener(this);
    }


    /**
     * Predicts the list size after applyChanges from the current count plus additions minus
     * removals, then returns one less. For 5 current, 2 added and 1 removed, the total is 6 and
     * the result is 5.
     */
    public int getTotalSize(List addedList, List removedList) {
        int addSize = addedList.size();
        int removeSize = removedList.size();
        int currentSize = AppInfoManager.getInstance().copyAppInfos().size();
        int totalSize = currentSize + addSize - removeSize;
        L.d(TAG, String.format("getTotalSize() addSize:%s removeSize:%s currentSize:%s totalSize:%s", addSize, removeSize, currentSize, totalSize));
        return totalSize - 1;
    }


    public void refreshAppList() {
        List<String> packageNameList = OverSeaHelper.getInstance().getCanControlAndThrowing(context);
        L.d(TAG, "app white list:" + Arrays.toString(packageNameList.toArray()));

        //1 转换成map方便判断，并获取baseOrder
        //通过map直接获取顺序
        HashMap<String, Integer> whiteListMap = new HashMap<>();
        // Each package maps to its index in the whitelist; if a name repeats, its later index wins
        // and the map ends up smaller than the list.
        for (int i = 0; i < packageNameList.size(); i++) {
            whiteListMap.put(packageNameList.get(i), i);
        }
        //base order是白名单的长度，用于排到后面
        int packageSize = whiteListMap.size();

        List<AppListCallback.SelectableAppItem> selectedList = new ArrayList<>();
        //2 遍历已选中apps
        for (AppInfo appInfo : AppInfoManager.getInstance().copyAppInfos()) {
            // Null entries and entries whose package name is blank are left out of both lists.
            if (appInfo != null && !"blank".equals(appInfo.getPackage_name())) {
                Integer order = whiteListMap.get(appInfo.getPackage_name());
                // A package outside the whitelist gets the next free order in the order it is met.
                // The counter is shared with the loop below, so orders stay unique across both
                // lists. With whitelist [x, y] and selected apps z then y, z gets 2 and y keeps 1,
                // giving y, z.
                if (order == null) {
                    order = packageSize++;
                }
                selectedList.add(new AppListCallback.SelectableAppItem(appInfo, true, order));
            }
        }
        //2-1 排序
        Collections.sort(selectedList, orderComparator);


        List<AppListCallback.SelectableAppItem> unSelectList = new ArrayList<>();
        //3 遍历未选中apps
        for (AppInfo appInfo : AppInfoManager.getInstance().getVisibleAppInfos()) {
            if (appInfo != null && !"blank".equals(appInfo.getPackage_name())) {
                Integer order = whiteListMap.get(appInfo.getPackage_name());
                if (order == null) {
                    order = packageSize++;
                }
                unSelectList.add(new AppListCallback.SelectableAppItem(appInfo, false, order));
            }
        }

        //3-1 排序
        Collections.sort(unSelectList, orderComparator);

        //4 合并
        List<AppListCallback.SelectableAppItem> mergeSet = new ArrayList<>();
        // Selected items always come before unselected ones whatever their orders, because each
        // part is sorted on its own before joining.
        mergeSet.addAll(selectedList);
        mergeSet.addAll(unSelectList);

        // The merged list reaches the view only if one is attached.
        if (view != null) {
            view.onAppListLoaded(mergeSet);
        }
    }

    public void onResume() {
    }

    public void unregisterListeners() {
        InstallAppBroadcastReceiver.unregisterListener(this);
        AppInfoManager.getInstance().removeListener(this);
    }


    public void applyChanges(List addedList, List removedList) {
        // Returns early when both lists are empty.
        if (addedList.isEmpty() && removedList.isEmpty()) {
            return;
        }

        final AppInfoManager manager = AppInfoManager.getInstance();
        if (removedList.size() > 0) {
            // Removals go first, at the current position of the blank entry, and their completion
            // resets the page setting with 0.
            manager.onDeleteList(manager.getPositionOf("blank"), removedList, new AppInfoManager.DeleteCallback() {
                @Override
                public void onDeleteComplete() {

                    L.d(TAG, "onDeleteAction() current AppInfosize: " + manager.size());
                    PageSetting.getInstance().notifyReset(0);
                }
            });
        }

        if (addedList.size() > 0) {
            L.d(TAG, "update() thirdPartyLandSpace: " + thirdPartyLandSpace + " portraitPackageNameList: " + portraitPackageNames);
            for (AppInfo appInfo : (List<AppInfo>) addedList) {
                // Orientation is 1 by default. It becomes 2 only when thirdPartyLandSpace is true
                // and the package is absent from portraitPackageNames or that list is null.
                int orientation = 1;

                if (this.thirdPartyLandSpace) {
                    if (portraitPackageNames == null || !portraitPackageNames.contains(appInfo.getPackage_name())) {
                        orientation = 2;
                    }
                }
                appInfo.setIs_landscape_srceen(orientation);
                L.d(TAG, String.format("pre onInsertAction() %s orientation: %s", appInfo.getPackage_name(), orientation));
            }
            // The blank position is read again here, after the removals have been requested.
            manager.onInsertList(manager.getPositionOf("blank"), addedList, new AppInfoManager.InsertCallback() {
                @Override
                public void onInsertComplete() {

                    L.d(TAG, "onInsertAction() current AppInfosize: " + manager.size());
                    PageSetting.getInstance().notifyReset(0);
                }
            });
        }
    }


    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    /**
     * List action callbacks from AppInfoManager are ignored, since this presenter reacts only to
     * package installs and removals.
     */
    @Override
    public void onDeleteAction(int position, String packageName) {

    }

    @Override
    public void onDeleteAction(int position, List list) {

    }

    @Override
    public void onInsertAction(int position, String packageName) {

    }

    @Override
    public void onInsertAction(int position, List list) {

    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {

    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        if (view != null) {
            view.onPackageAdd(appInfo);
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        if (view != null) {
            view.onPackageRemove(appInfo);
        }
    }

}
