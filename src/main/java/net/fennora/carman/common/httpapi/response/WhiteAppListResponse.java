/*
 * Wraps the backend's app list together with a string switch, app_config_open. Each entry
 * describes one app's name, package, category, links, icon, sort index and source. Absent keys
 * leave the list and the strings null and sortIndex 0.
 */
package net.fennora.carman.common.httpapi.response;

import java.util.List;

/**
 * A reply of the app's backend; Gson fills it from the JSON "context".
 */
public class WhiteAppListResponse extends BaseResponse {
    private String app_config_open;
    private List<AppListBean> appList;

    public String getApp_config_open() {
        return app_config_open;
    }

    public List<AppListBean> getAppList() {
        return appList;
    }

    /**
     * A separate type from WhiteAndBlackAppListResponse.AppListBean despite the same simple name;
     * it keeps Object's equals, so two entries for one package are still different objects to
     * contains or indexOf.
     */
    public static class AppListBean {
        private String appName;
        private String packageName;
        private String category;
        private String officialWeb;
        private String iconPath;
        private String appDownloadPath;
        private String softwareCategory;
        private int sortIndex;
        private String importFrom;

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getCategory() {
            return category;
        }

        public String getOfficialWeb() {
            return officialWeb;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getAppDownloadPath() {
            return appDownloadPath;
        }

        public String getSoftwareCategory() {
            return softwareCategory;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public String getImportFrom() {
            return importFrom;
        }
    }
}
