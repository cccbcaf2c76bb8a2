package cn.belrotor.launcher2;

/**
 * Redraws an icon that shows changing content (the date, an unread count) when told so.
 */
class DateIconManager {
    static void refreshShortcut(IconUpdater updater, ItemInfo info) {
        if (updater != null) {
            updater.refresh(info);
        }
    }
}
