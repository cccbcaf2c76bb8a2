package cn.belrotor.launcher2;

import java.util.List;

/**
 * Puts a list of AppEntry2 items (shortcuts and folders) into a sort order.
 */
public interface ItemCollector {
    void sort(List appEntries);
}
