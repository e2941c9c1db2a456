/*
 * Wraps the backend's app list. Each AppListBean carries an app's name, package, icon path,
 * display values and beta flag, and is identified by its package name alone.
 */
package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class WhiteAndBlackAppListResponse extends BaseResponse {
    private List<AppListBean> appList;

    public List<AppListBean> getAppList() {
        return appList;
    }

    /**
     * An app of the list; two beans are the same app when their package names are equal.
     */
    public static class AppListBean {
        private String appName;
        private String packageName;
        private String iconPath;
        private String display_scale;
        private String display_dpi;
        private boolean beta;

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getDisplay_scale() {
            return display_scale;
        }

        public String getDisplay_dpi() {
            return display_dpi;
        }

        public boolean isBeta() {
            return beta;
        }

        /**
         * Two beans with the same packageName are equal even when their other fields differ, so
         * List.contains or indexOf finds either one; two null packageNames also match.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof AppListBean && java.util.Objects.equals(packageName, ((AppListBean) o).packageName);
        }

        /**
         * Kept in step with equals: the hash comes from packageName only (0 when null), so
         * changing packageName through its setter while a bean is held in a HashSet or as a
         * HashMap key makes it unfindable.
         */
        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(packageName);
        }
    }
}
