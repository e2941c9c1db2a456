/*
 * Holds shared static values: an English-locale date-time pattern, a list of package names, a list
 * of point-of-interest category labels and a default size.
 */
package net.fennora.carman.common;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Abstract, so it is never instantiated; members are read statically.
 */
public abstract class AppConstants {
    /**
     * Date and time format.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * List of package names.
     */
    public static final List allowedPackages = Arrays.asList(
            "net.fennora.carman.neutral.moto",
            "com.example.ecsdkdemo",
            "net.fennora.carman",
            "net.fennora.carman.wws"
    );

    /**
     * List of POI categories.
     */
    public static final List poiCategories = Arrays.asList(
            "停车场", "加油站", "充电站", "餐饮", "美食", "火锅", "ATM", "银行", "超市", "维修", "酒店", "医院", "厕所", "修车"
    );

    /**
     * Not final, so any code may reassign it and later readers see the new value.
     */
    public static int defaultSize = 80;
}
