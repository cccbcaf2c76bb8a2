package cn.belrotor.theme.manager;

import cn.belrotor.launcher2.R;

/**
 * View ids of the theme list screen.
 */
public final class ManagerViewIds {
    public final static int appList = R.id.app_list;
    public final static int applyButton = R.id.btn_apply;
    public final static int backButton = R.id.btn_back;
    public final static int title = R.id.title;
}
