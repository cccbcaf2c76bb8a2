/*
 * Receives hub events on the main thread: a finished refresh, or a shortcut whose icon was loaded.
 */
package cn.belrotor.launcher2.apphub;

import cn.belrotor.launcher2.ShortcutInfo;

public interface HubListener {
    void onRefresh();
    void onShortcutAction(ShortcutInfo sc);
}
