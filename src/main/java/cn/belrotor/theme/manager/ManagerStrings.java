package cn.belrotor.theme.manager;

import cn.belrotor.launcher2.R;

/**
 * String resource ids of the theme manager screens.
 */
public final class ManagerStrings {
    public final static int appListTitle = R.string.app_list_title;
}
