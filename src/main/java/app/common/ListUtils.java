/*
 * Treats a null list and a list of size zero alike as empty.
 */
package app.common;

import java.util.List;

/**
 * 列表工具类
 */
public abstract class ListUtils {


    public static boolean isEmpty(List data) {
        return data == null || data.size() == 0;
    }

}
