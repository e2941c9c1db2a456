/*
 * Sorts app entries so that those found in a reference list come first, in that list's order,
 * while all other entries compare equal and keep their relative order under a stable sort.
 */
package net.fennora.carman.mirror.vm;

import java.util.Comparator;
import java.util.List;

import net.fennora.carman.common.httpapi.response.WhiteAndBlackAppListResponse;

public class WhiteListComparator implements Comparator<WhiteAndBlackAppListResponse.AppListBean> {

    /**
     * Held by reference, so later changes to the list change the ordering.
     */
    private final List<WhiteAndBlackAppListResponse.AppListBean> orderedBeans;

    public WhiteListComparator(List<WhiteAndBlackAppListResponse.AppListBean> orderedBeans) {
        this.orderedBeans = orderedBeans;
    }

    @Override
    public int compare(WhiteAndBlackAppListResponse.AppListBean bean1, WhiteAndBlackAppListResponse.AppListBean bean2) {
        // Matching uses the beans' equals, and each comparison scans the list, so the cost grows
        // with the list's length.
        boolean containsFirst = orderedBeans.contains(bean1);
        boolean containsSecond = orderedBeans.contains(bean2);
        if (containsFirst && containsSecond) {
            return Integer.compare(orderedBeans.indexOf(bean1), orderedBeans.indexOf(bean2));
        } else if (containsFirst) {
            return -1;
        } else if (containsSecond) {
            return 1;
        }
        return 0;
    }
}
