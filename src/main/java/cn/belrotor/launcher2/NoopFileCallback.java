/*
 * Crash report listener whose callback ignores the reported file, so reports are neither read nor
 * forwarded here.
 */
package cn.belrotor.launcher2;

import cn.belrotor.lib.CrashHandler.ReportListener;

import java.io.File;

class NoopFileCallback implements ReportListener {
    final LauncherRevive revive;

    NoopFileCallback(LauncherRevive revive) {
        this.revive = revive;
    }

    @Override
    public void onReportFile(File file) {

    }
}
