package cn.belrotor.launcher2;

/**
 * Redraws the desktop icon of an item whose badge, date or download progress changed.
 */
class IconUpdater {
    final Workspace workspace;

    IconUpdater(Workspace workspace) {
        this.workspace = workspace;
    }

    void refresh(ItemInfo info) {
        workspace.scheduleItemUpdate(info);
    }

    void updateProgress(ItemInfo info, int progress) {
        info.setProgress(progress);
        refresh(info);
    }
}
