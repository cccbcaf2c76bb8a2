/*
 * Orders applications by descending sort order: the result is positive when the second has the
 * higher value, so larger values come first.
 */
package cn.belrotor.launcher2;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    public int compareScores(ApplicationInfo item1, ApplicationInfo item2) {
        return item2.getSortOrder() > item1.getSortOrder() ? 1 : item2.getSortOrder() == item1.getSortOrder() ? 0 : -1;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareScores((ApplicationInfo)first, (ApplicationInfo)second);
    }
}
