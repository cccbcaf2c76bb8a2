/*
 * Sorts an application list in place so that higher sort-order values come first, using
 * ScoreComparator.
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;
import java.util.Collections;

public class AppSorter {

    public static int SORT_MODE_0 = 0;
    public static int SORT_MODE_1 = 1;
    public static int SORT_MODE_2 = 2;

    public static void sort(ArrayList applications) {
        Collections.sort(applications, new ScoreComparator());
    }
}
