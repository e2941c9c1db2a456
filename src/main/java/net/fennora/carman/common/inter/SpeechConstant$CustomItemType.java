/*
 * Annotation kept only in source, whose constants are distinct single bits (1, 2, 4, 8), so item
 * types can be combined with OR.
 */
package net.fennora.carman.common.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//词条的类型，更新导航关键词
@Retention(RetentionPolicy.SOURCE)
public @interface SpeechConstant$CustomItemType {
    int ITEM_TYPE_DEFAULT = 1;
    int ITEM_TYPE_NAV = 1 << 1;
    int ITEM_TYPE_UPDATE_HOME = 1 << 2;
    int ITEM_TYPE_UPDATE_COMPANY = 1 << 3;
}
