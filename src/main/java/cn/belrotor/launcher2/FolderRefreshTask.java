/*
 * Rebuilds the hub shortcut list and adds each shortcut that has an icon to the folder held in the
 * view's tag, which must be a FolderInfo. It then posts message code 32 to the UI handler with the
 * view and the list size. That size counts every built shortcut, including ones without an icon.
 */
package cn.belrotor.launcher2;

import android.os.Message;
import android.view.View;

import cn.belrotor.launcher2.apphub.AppHubManager;

import java.util.ArrayList;

class FolderRefreshTask implements Runnable {
    private final Launcher launcher;
    private final View view;

    FolderRefreshTask(Launcher launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public void run() {
        ArrayList<ShortcutInfo> list = AppHubManager.getInstance(launcher, launcher).buildShortcuts(launcher);
        for (ShortcutInfo info : list) {
            if (info.getIcon() != null) {
                FolderInfo folderInfo = (FolderInfo) view.getTag();
                folderInfo.addItemAtSlot(info);
            }
            // A shortcut whose title equals the built_in_like string also has its screen saved
            // again through the model.
            if (launcher.getResources().getString(R.string.built_in_like).equals(info.getTitle())) {
                launcher.model.setItemScreen(launcher, info, info.getScreen());
            }
        }

        final Message msg = new Message();
        msg.what = 32;
        msg.obj = view;
        msg.arg1 = list.size();
        launcher.uiHandler.sendMessage(msg);
    }
}
