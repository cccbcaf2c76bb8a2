/*
 * Runs the head task of an IdleTaskQueue, either from a posted message or from an idle callback,
 * then schedules the next task.
 */
package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class IdleTaskHandler extends Handler implements MessageQueue.IdleHandler {
    final IdleTaskQueue queue;
    IdleTaskHandler(IdleTaskQueue queue) {
        this.queue = queue;
    }
    @Override
    public void handleMessage(Message msg) {
        Runnable obj = null;
        synchronized(queue.tasks) {
            if (queue.tasks.size() == 0) {
                return;
            }
            obj = (Runnable)queue.tasks.removeFirst();
        }
        obj.run();
        synchronized(queue.tasks) {
            queue.scheduleNext();
        }
    }

    @Override
    public boolean queueIdle() {
        handleMessage(null);
        // Returning false unregisters this idle callback after one run; scheduleNext adds it again
        // if the next task is idle.
        return false;
    }
}
