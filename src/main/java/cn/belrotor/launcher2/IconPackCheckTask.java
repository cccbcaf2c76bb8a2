/*
 * Runnable that gives the launcher a client id when none is stored. An id that is already stored
 * is left as it is. The channel value is turned into text by joining it to an empty string.
 */
package cn.belrotor.launcher2;

import cn.belrotor.base.util.ClientIdUtils;

class IconPackCheckTask implements Runnable {

    private final Launcher launcher;

    IconPackCheckTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // 检测有没有设置过客户端id，如果没有，使用渠道号
        if (!ClientIdUtils.hasClientId(launcher)) {
            ClientIdUtils.setClientId(launcher, "" + UDCollector.getChannel(launcher));
        }
    }
}
