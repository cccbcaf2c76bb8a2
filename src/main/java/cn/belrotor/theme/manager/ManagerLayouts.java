package cn.belrotor.theme.manager;

import cn.belrotor.launcher2.R;

/**
 * Layout resource ids of the theme manager screens.
 */
public final class ManagerLayouts {
    public final static int appList = R.layout.app_list_activity;
    public final static int changedIconSize = R.layout.changed_icon_size;
}
