/*
 * Pairs each of four notification kinds with a string resource ID that is fixed at construction
 * and read back through getStringRes.
 */
package app.common;

import net.fennora.carman.common.R;

public enum NotificationType {
    // 枚举常量，每个常量对应一个字符串资源ID
    RUNNING(R.string.foreground_notification_running),
    PROJECTION_RUNNING(R.string.projection_running),
    LOCATION(R.string.loaction_ing),
    REVERSING_CONTROL(R.string.reversing_control);

    // 私有字段存储资源ID
    private final int stringRes;

    // 私有构造函数
    NotificationType(int stringRes) {
        this.stringRes = stringRes;
    }

    // 公共方法获取资源ID
    public int getStringRes() {
        return stringRes;
    }
}
