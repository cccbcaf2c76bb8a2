/*
 * Writes one info log line under the Launcher.Model tag marking the end of changeDatabaseAllDatas.
 */
package cn.belrotor.launcher2;

import cn.belrotor.launcher2.util.DebugLog;

class LogChangeEndRunnable implements Runnable {
    final LoaderTask loader;

    LogChangeEndRunnable(LoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        DebugLog.info("Launcher.Model", "===========changeDatabaseAllDatas end===");
    }
}
