package appcontract;

import java.util.List;

/**
 * A screen that shows the car's home app list.
 */
public interface AppListView {
    void showAppList(List appList);
}
