/*
 * Callbacks for a change of an integer mode and of an enabled flag.
 */
package cn.belrotor.launcher2.util;

public interface ToggleListener {
    public abstract void onModeChanged(int flag);

    public abstract void onEnabledChanged(boolean flag);
}
