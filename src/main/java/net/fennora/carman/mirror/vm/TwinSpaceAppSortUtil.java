/*
 * Builds the ordered VM app list for the main screen and formats byte counts for display. Apps
 * from VmAppManager are split into pinned ones, sorted by sortIndex, and the rest, sorted by the
 * pinyin of their names. The combined list is then regrouped by install state, with hidden apps
 * placed between installed and uninstalled ones. One fixed package is moved to the front.
 */
package net.fennora.carman.mirror.vm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.utils.L;
import pinyin.PinyinConverter;

public abstract class TwinSpaceAppSortUtil {

    /**
     * Both names are converted to pinyin and compared in lower case, so Chinese and Latin names
     * sort together alphabetically.
     */
    public static int compareAppName(String name_1, String name_2) {
        String name_1_p = PinyinConverter.toPinyin(name_1);
        String name_2_p = PinyinConverter.toPinyin(name_2);
        return name_1_p.toLowerCase().compareTo(name_2_p.toLowerCase());
    }

    public static String formatSize(int sizeB) {
        if (sizeB == 0) return "0";
        String[] units = new String[]{"B", "K", "M", "G"};

        double size = sizeB;
        // depth is the floor of log base 1024. For example, 1536 gives 1.058, so depth 1 and the
        // result "1.5K"; 500 gives depth 0 and "500.0B". An int stays below 2G, so depth never
        // passes 3.
        int depth = (int) (Math.log10(size) / Math.log10(1024));

        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(size / Math.pow(1024, depth)) + units[depth];
    }

    public static String formatSizeWithUnit(int sizeBite) {
        if (sizeBite == 0) return "0B";
        String[] units = new String[]{"B", "KB", "MB", "GB"};

        double size = sizeBite;
        // Same steps as formatSize, with two-letter units and "0B" for zero.
        int depth = (int) (Math.log10(size) / Math.log10(1024));

        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(size / Math.pow(1024, depth)) + units[depth];
    }

    /**
     * Pinned apps come first in sortIndex order, then the others by name; Collections.sort is
     * stable, so ties keep their incoming order.
     */
    private static List<VMBridge.InstallAppInfo> sortAppList(List<VMBridge.InstallAppInfo> originList) {
        List<VMBridge.InstallAppInfo> list = new ArrayList<>();
        List<VMBridge.InstallAppInfo> pinnedList = new ArrayList<>();
        List<VMBridge.InstallAppInfo> unPinnedList = new ArrayList<>();
        for (VMBridge.InstallAppInfo appBean : originList) {
            if (VmAppManager.getInstance().isPinnedApp(appBean)) {
                pinnedList.add(appBean);
            } else {
                unPinnedList.add(appBean);
            }
        }
        // 对固定的app排序
        sortByIndex(pinnedList);
        // 对非固定的app排序
        sortByAppName(unPinnedList);
        list.addAll(pinnedList);
        list.addAll(unPinnedList);
        return list;
    }

    public static List<VMBridge.InstallAppInfo> getVmMainAppList() {
        // Works on the sorted copy, so the install-state groups below keep the pinned-then-name
        // order.
        List<VMBridge.InstallAppInfo> mainAppList = sortAppList(VmAppManager.getInstance().getVmAppListCopy());
        List<VMBridge.InstallAppInfo> ret = new ArrayList<>();
        List<VMBridge.InstallAppInfo> installed = new ArrayList<>();
        List<VMBridge.InstallAppInfo> hiddenAppList = VmAppManager.getInstance().getHiddenAppList();
        List<VMBridge.InstallAppInfo> unInstalled = new ArrayList<>();
        VMBridge.InstallAppInfo aegon = null;
        for (VMBridge.InstallAppInfo app : mainAppList) {
            if (app.packageName.equals("com.apkpure.aegon")) {
                aegon = app;
            }
            // States 2 and 4 go to the installed group and states 8 and 9 to the uninstalled
            // group, each as a new InstallAppInfo built from the entry; any other state is dropped
            // from the result.
            switch (app.vmInstallState) {
                case 2:
                case 4:
                    installed.add(new VMBridge.InstallAppInfo(app));
                    break;
                case 8:
                case 9:
                    unInstalled.add(new VMBridge.InstallAppInfo(app));
                    break;
            }
        }
        // Hidden apps come from VmAppManager and are added as they are, not copied.
        ret.addAll(installed);
        // add hidden app
        ret.addAll(hiddenAppList);
        // add uninstalled
        ret.addAll(unInstalled);

        // The com.apkpure.aegon entry is put at index 0 whenever it is present in the sorted list,
        // even if its install state kept it out of the groups above.
        if (aegon != null) {
            ret.remove(aegon);
            ret.add(0, aegon);
        }
        L.d_tolong("TwinSpaceAppSortUtil", "getVmMainAppList() vmAppList size:" + ret.size() + "\n" + ret.toString());
        return ret;
    }

    public static void sortByIndex(List<VMBridge.InstallAppInfo> list) {
        Collections.sort(list, new Comparator<VMBridge.InstallAppInfo>() {
            @Override
            public int compare(VMBridge.InstallAppInfo o1, VMBridge.InstallAppInfo o2) {
                // Sorts in ascending sortIndex order.
                return o1.sortIndex - o2.sortIndex;
            }
        });
    }

    public static void sortByAppName(List<VMBridge.InstallAppInfo> list) {
        Collections.sort(list, new Comparator<VMBridge.InstallAppInfo>() {
            @Override
            public int compare(VMBridge.InstallAppInfo o1, VMBridge.InstallAppInfo o2) {
                return compareAppName(o1.appName, o2.appName);
            }
        });
    }
}
