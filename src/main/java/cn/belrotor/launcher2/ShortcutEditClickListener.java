/*
 * Removes the shortcut through the launcher, pairing it with the view that received the click
 * rather than a stored view.
 */
package cn.belrotor.launcher2;

import android.view.View;

class ShortcutEditClickListener implements View.OnClickListener {
    private final Launcher launcher;
    private final ShortcutInfo shortcutInfo;

    ShortcutEditClickListener(Launcher launcher, ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public void onClick(View shortcutView) {
        launcher.removeItemView(shortcutInfo, shortcutView);
    }
}
