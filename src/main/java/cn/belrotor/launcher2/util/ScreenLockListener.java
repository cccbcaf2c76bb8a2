package cn.belrotor.launcher2.util;

/**
 * Told by ScreenLockReceiver whenever the screen locker reports the screen locked or unlocked.
 */
public interface ScreenLockListener {
    void onScreenLocked(boolean locked);
}
