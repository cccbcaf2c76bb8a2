package cn.belrotor.launcher2;

import android.os.Handler;

/**
 * Handler of the task bar, bound to the thread that created it.
 */
class TaskbarMessageHandler extends Handler {
    final TaskbarLayout taskbar;

    TaskbarMessageHandler(TaskbarLayout taskbar) {
        this.taskbar = taskbar;
    }
}
