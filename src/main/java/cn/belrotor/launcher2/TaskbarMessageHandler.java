package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the task bar, bound to the thread that created it. Its message comes when a bubble
 * was held for a long press.
 */
class TaskbarMessageHandler extends Handler {
    final TaskbarLayout taskbar;

    TaskbarMessageHandler(TaskbarLayout taskbar) {
        this.taskbar = taskbar;
    }

    @Override
    public void handleMessage(Message msg) {
        taskbar.endBubbleDrag();
    }
}
