/*
 * Click handler that removes the shortcut together with the view stored at construction, whichever
 * view was clicked. ShortcutEditClickListener passes the clicked view instead.
 */
package cn.belrotor.launcher2;

import android.view.View;

class ShortcutClickListener implements View.OnClickListener {

    private final Launcher launcher;
    private final ShortcutInfo shortcutInfo;
    private final View shortcutView;

    ShortcutClickListener(Launcher launcher, ShortcutInfo shortcutInfo, View shortcutView) {
        this.launcher = launcher;
        this.shortcutInfo = shortcutInfo;
        this.shortcutView = shortcutView;
    }

    @Override
    public void onClick(View view) {
        launcher.removeItemView(shortcutInfo, shortcutView);
    }
}
