/*
 * Runs on the main thread after IconCallback and hands the updated shortcut to the current
 * listener so the launcher can redraw it; with no listener set it does nothing.
 */
package cn.belrotor.launcher2.apphub;

import cn.belrotor.launcher2.ShortcutInfo;

class ItemCallback implements UpdateCallback2 {
    final ShortcutInfo shortcut;
    final AppHubManager hub;

    ItemCallback(AppHubManager hub, ShortcutInfo si) {
        this.hub = hub;
        this.shortcut = si;
    }

    @Override
    public void onResult(HubTask task, HubJob job) {
        if(AppHubManager.listener != null) {
            AppHubManager.listener.onShortcutAction(shortcut);
        }
    }
}
