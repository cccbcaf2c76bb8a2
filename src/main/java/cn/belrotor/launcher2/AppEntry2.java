/*
 * Read-only contract for an entry: its title, id, install flag, a context-dependent ratio and its
 * position.
 */
package cn.belrotor.launcher2;

import android.content.Context;

public interface AppEntry2 {
    String getTitle();

    long getId();

    boolean isInstalled();

    double getRatio(Context context);

    int getPosition();

}
