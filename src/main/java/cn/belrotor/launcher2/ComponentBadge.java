package cn.belrotor.launcher2;

import android.content.ComponentName;

/**
 * An unread count reported for the apps of one package.
 */
class ComponentBadge {
    final ComponentName component;
    final int count;

    ComponentBadge(ComponentName component, int count) {
        this.component = component;
        this.count = count;
    }
}
