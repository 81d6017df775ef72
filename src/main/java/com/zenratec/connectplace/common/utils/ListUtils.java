package com.zenratec.connectplace.common.utils;

import java.util.List;

/**
 * Helpers for list comparison.
 */
public class ListUtils {

    /**
     * Check if lists have same items or not
     *
     * @param list1 List 1 to check
     * @param list2 List 2 to check
     * @return TRUE if lists contain the same items and FALSE otherwise
     */
    public static boolean isEquals(final List<?> list1, final List<?> list2) {
        // Two null lists are equal, and one null list never equals a non-null list.
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        } else if (list1.size() != list2.size()) {
            return false;
        } else {
            // Order is ignored and duplicates are not counted: [a,a,b] equals [a,b,b] because only
            // membership of list1 items in list2 is checked. A null item in list1 throws a
            // NullPointerException.
            for (Object item1 : list1) {
                boolean found = false;
                for (Object item2 : list2) {
                    if (item1.equals(item2)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }
    }
}
