/*
 * Posts the shortcut to the UI handler as message code 23 when its sort key is positive. A sort
 * key of zero or below sends nothing.
 */
package cn.belrotor.launcher2;

import android.os.Message;

class ShortcutBadgeTask implements Runnable {
    private final ShortcutInfo shortcutInfo;
    private final Launcher launcher;

    ShortcutBadgeTask(Launcher launcher, ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public void run() {
        if (shortcutInfo.getSortKey() > 0) {
            Message msg = new Message();
            msg.what = 23;
            msg.obj = shortcutInfo;
            launcher.uiHandler.sendMessage(msg);
        }
    }
}
