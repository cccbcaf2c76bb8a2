/*
 * Background refresh of the hub shortcuts that blocks further resets for two minutes. resetAllowed
 * is cleared first, then the manager is flagged for refresh and refreshed. The flag is set again
 * only after 2*60*1000 = 120000 ms; an interrupt leaves it false.
 */
package cn.belrotor.launcher2;

import cn.belrotor.launcher2.apphub.AppHubManager;

class ResetTask implements Runnable {
    private final ResetClickListener owner;

    ResetTask(ResetClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Launcher.resetAllowed = false;
        AppHubManager shptManager = AppHubManager.getInstance(owner.launcher, owner.launcher);
        shptManager.setNeedRefresh(true);
        shptManager.refresh();
        try {
            Thread.sleep(2 * 60 * 1000);
            Launcher.resetAllowed = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
