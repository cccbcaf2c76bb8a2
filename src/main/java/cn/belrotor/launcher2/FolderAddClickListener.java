/*
 * Removes a shortcut from the open folder when its button is clicked, then clears its records. The
 * folder view drops it, AppHubManager removes it, and the recommendation database deletes rows for
 * its intent's package. The hub shortcut list is then rebuilt. If any shortcuts remain, the folder
 * info gets the last index as its sort key and is marked primary and locked, and the folder is
 * redrawn and closed.
 */
package cn.belrotor.launcher2;

import android.view.View;

import cn.belrotor.launcher2.apphub.AppHubManager;
import cn.belrotor.launcher2.apphub.RecommendDbHelper;

import java.util.ArrayList;

class FolderAddClickListener implements View.OnClickListener {
    private final Launcher launcher;
    private final ShortcutInfo shortcutInfo;
    private final View view;

    FolderAddClickListener(Launcher launcher, ShortcutInfo shortcutInfo, View view) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
        this.view = view;
    }

    @Override
    public void onClick(View btnView) {
        // Nothing happens when no folder layout is open.
        if (launcher.folderLayout != null) {
            launcher.folderLayout.removeItem(shortcutInfo, view);

            AppHubManager.getInstance(launcher, launcher).removeShortcut(shortcutInfo);
            RecommendDbHelper dbHelper = RecommendDbHelper.getInstance(launcher);
            // Without an intent, only the view removal and the hub removal take place.
            if (shortcutInfo.getIntent() != null) {
                dbHelper.deleteByPackage(shortcutInfo.getIntent().getPackage());
                ArrayList<ShortcutInfo> list = AppHubManager.getInstance(launcher, launcher).buildShortcuts(launcher);
                FolderInfo info=launcher.folderLayout.getFolderInfo();
                if (list.size() > 0) {
                    info.setSortKey(list.size() - 1);
                    info.setPrimary(true);
                    info.setLocked(true);
                    launcher.folderLayout.invalidate();
                    launcher.closeFolder();
                }
            }

        }
    }
}
