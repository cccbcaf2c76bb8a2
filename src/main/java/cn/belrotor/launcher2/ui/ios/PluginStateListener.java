package cn.belrotor.launcher2.ui.ios;

/**
 * 插件状态变化时回调，传入新状态和插件包名
 */

public interface PluginStateListener {
    /**
     * PluginStateUpdater ignores state and rereads the stored setting instead.
     */
    public void onPluginToggled(Boolean state,String pkgName);
}
