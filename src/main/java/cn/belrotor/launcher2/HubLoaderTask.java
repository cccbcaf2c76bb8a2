/*
 * Creates a new NoteManager on the launcher, loads its items with argument 0, and posts them to
 * the UI handler as message code 22. A null result posts nothing.
 */
package cn.belrotor.launcher2;

import android.os.Message;

import cn.belrotor.launcher2.hub.NoteManager;

import java.util.ArrayList;
import java.util.List;

class HubLoaderTask implements Runnable {

    private final Launcher launcher;

    HubLoaderTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.hubManager = new NoteManager(launcher);
        final List widgetList = new ArrayList();
        final List icons = launcher.hubManager.loadItems(launcher, 0);
        if (icons != null) {
            final Message msg = new Message();
            msg.what = 22;
            msg.obj = icons;
            launcher.uiHandler.sendMessage(msg);
        }
    }
}
