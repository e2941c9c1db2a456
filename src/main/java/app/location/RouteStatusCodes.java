/*
 * Matches the status string exactly and case-sensitively, so "ok" gives -1.
 */
package app.location;

/**
 * Routing API 状态码定义
 * 将 API status 字符串映射为状态码（OK 为 0，错误为负数，未识别的为 -1）
 */
public abstract class RouteStatusCodes {

    /**
     * apiStatus must not be null, because a switch on a null String throws NullPointerException.
     */
    public static int parseStatusCode(String apiStatus) {
        switch (apiStatus) {
            case "OK": return 0;
            case "NO_ROUTE_FOUND": return -100;
            case "NETWORK_ERROR": return -101;
            case "QUOTA_CHECK_FAILED": return -102;
            case "ROUTE_CANCELED": return -103;
            case "LOCATION_DISABLED": return -104;
            case "LOCATION_UNKNOWN": return -105;
            case "WAYPOINT_ERROR": return -106;
            case "NOT_AUTHORIZED": return -107;
            case "TERMS_NOT_ACCEPTED": return -108;
            case "LOCATION_PERMISSION_MISSING": return -109;
            case "ERROR_CODE_UNKNOWN": return -110;
            default: return -1;
        }
    }
}
