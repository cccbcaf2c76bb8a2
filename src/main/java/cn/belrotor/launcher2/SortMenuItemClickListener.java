/*
 * Applies a choice from the sort menu. It first prepares the sort and leaves any edit mode.
 * Positions 0 to 3 then save the sort mode in home_settings, apply it and snap to the first
 * screen. Position 4 restores from backup and position 5 backs up. Other positions only close the
 * dialog.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class SortMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final Launcher launcher;

    SortMenuItemClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onItemClick(AdapterView parent, View arg1, int pos, long id) {
        if (pos >= 0 && pos < Launcher.iconSortNames.length) {
            String key = Launcher.iconSortNames[pos];
        }

        // 排序之前先退出编辑状态
        launcher.prepareIconSort();
        if (launcher.editMode) {
            launcher.setEditMode(false);
            // Garden mode 2 exits through the garden view. Any other mode cancels workspace
            // editing, restores folder views, makes pages non-editable and saves the edit state.
            if (launcher.gardenView.getMode() == 2) {
                launcher.gardenView.exitEditMode();
            } else {
                launcher.workspace.cancelEditMode();
                launcher.workspace.clearEditSelection();
                launcher.restoreFolderView();

                launcher.workspace.setAllPagesEditable(false);
                launcher.workspace.saveEditState();
            }
        }

        // 保存排序方式
        SharedPreferences shared = launcher.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
        switch (pos) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The position is stored as a string; for example, pos 2 saves "2".
                shared.edit().putString("icon_sort", String.valueOf(pos)).commit();
                launcher.applyIconSort();
                launcher.workspace.snapToScreen(0);
                break;
            case 4:
                // 恢复数据
                launcher.restoreFromBackup();
                break;
            case 5:
                launcher.backupToSdcard();
                break;

        }

        launcher.listDialog.dismiss();
        // The dialog flag is cleared along with the dismiss for every position.
        launcher.dialogShowing = false;
    }
}
